// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt):
// com.facebook.appevents.AppEventsLogger. Logs and sends nothing.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
