// Stand-in for the MoEngage Android SDK (not served): com.moengage.push.PushManager. The push token is
// kept locally; it is not registered with MoEngage.
package com.moengage.push;

import android.content.Context;

public class PushManager {
    private static PushManager instance;
    private String token;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void refreshToken(Context context, String token) {
        if (token != null && !token.isEmpty()) {
            this.token = token;
        }
    }
}
