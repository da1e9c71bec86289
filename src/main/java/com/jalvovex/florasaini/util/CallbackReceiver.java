/*
 * Passes every broadcast it receives to a Listener given at construction, ignoring the context and
 * intent; with a null listener, a received broadcast does nothing.
 */
package com.jalvovex.florasaini.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver {

    private final Listener listener;

    public CallbackReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }

    public interface Listener {
        void onBroadcastReceived();
    }

}
