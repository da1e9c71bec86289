// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.FacebookSdk.
// Nothing to set up: the stand-in reaches no server.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
