// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.SdkInstance. No remote
// configuration is fetched, so the app is never disabled.
package com.moengage.core;

import android.content.Context;

public final class SdkInstance {
    private static SdkInstance instance;

    private SdkInstance() {
    }

    public static synchronized SdkInstance getInstance(Context context) {
        if (instance == null) {
            instance = new SdkInstance();
        }
        return instance;
    }

    public boolean isAppDisabled() {
        return false;
    }
}
