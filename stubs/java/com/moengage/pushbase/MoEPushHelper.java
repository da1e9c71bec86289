// Stand-in for the MoEngage Android SDK (not served): com.moengage.pushbase.MoEPushHelper. MoEngage
// payloads are recognised and kept as the last handled payload; no notification is built.
package com.moengage.pushbase;

import android.content.Context;

import com.moengage.pushbase.push.MoEngageNotificationUtils;
import com.moengage.pushbase.push.PushMessageListener;

import java.util.HashMap;
import java.util.Map;

public class MoEPushHelper {
    private static MoEPushHelper instance;

    private PushMessageListener messageListener = new PushMessageListener();
    private Map<String, String> lastPayload;

    private MoEPushHelper() {
    }

    public static synchronized MoEPushHelper getInstance() {
        if (instance == null) {
            instance = new MoEPushHelper();
        }
        return instance;
    }

    public void setMessageListener(PushMessageListener listener) {
        if (listener != null) {
            messageListener = listener;
        }
    }

    public boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return MoEngageNotificationUtils.isFromMoEngagePlatform(payload);
    }

    public void handlePushPayload(Context context, Map<String, String> payload) {
        if (isFromMoEngagePlatform(payload)) {
            lastPayload = new HashMap<>(payload);
        }
    }
}
