/*
 * Wraps one RTM client and passes its connection and message events on to any number of registered
 * listeners. init() must run before getClient() returns a client; it reads the app id from the
 * session's Agora config. While no listener is registered, incoming messages go into a per-peer
 * MessageStore instead of being delivered.
 */
package com.jalvovex.florasaini.livestreaming.rtm;

import android.content.Context;
import android.util.Log;

import com.jalvovex.florasaini.commonclasses.SessionManager;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.List;

public class RtmClientManager {
    private static final String TAG = "a";

    private Context context;
    private RtmClient client;

    private List<RtmClientListener> listeners = new ArrayList<>();
    private MessageStore messageStore = new MessageStore();
    private SendMessageOptions sendOptions;

    public RtmClientManager(Context context) {
        this.context = context;
    }

    /**
     * Any exception from client creation is logged and rethrown as a RuntimeException, so init
     * never returns normally after a failed creation.
     */
    public void init() {
        String appId = SessionManager.getInstance().getAgoraConfig().agora_app_id;
        try {
            client = RtmClient.createInstance(context, appId, new RtmClientListener() {

                @Override
                public void onConnectionStateChanged(final int state, int reason) {
                    for (RtmClientListener listener : listeners) {
                        listener.onConnectionStateChanged(state, reason);
                    }
                }

                @Override
                public void onMessageReceived(final RtmMessage message, final String peerId) {
                    // Messages arriving while nobody listens are buffered per peer
                    if (listeners.isEmpty()) {
                        messageStore.addMessage(message, peerId);
                    } else {
                        // Each registered listener gets the message in registration order, and
                        // none of these messages is stored.
                        for (RtmClientListener listener : listeners) {
                            listener.onMessageReceived(message, peerId);
                        }
                    }
                }

                // Token expiry is received but not acted on here.
                @Override
                public void onTokenExpired() {
                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtm sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        sendOptions = new SendMessageOptions();
    }

    public RtmClient getClient() {
        return client;
    }

    /**
     * Listeners are kept in a plain list, so adding the same one twice delivers each event to it
     * twice.
     */
    public void addListener(RtmClientListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RtmClientListener listener) {
        listeners.remove(listener);
    }
}
