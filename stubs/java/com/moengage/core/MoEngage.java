// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.MoEngage, the SDK
// configuration and its initialisation. Nothing is sent to MoEngage.
package com.moengage.core;

import android.app.Application;

/**
 * initialise only stores a configuration that has an app id in a static field and starts nothing,
 * whereas the MoEngage SDK's initialise sets up the SDK with that configuration.
 */
public class MoEngage {
    private static MoEngage initialised;

    private final Application application;
    private final String appId;
    private final int smallIcon;
    private final int largeIcon;
    private final int notificationColor;

    private MoEngage(Builder builder) {
        application = builder.application;
        appId = builder.appId;
        smallIcon = builder.smallIcon;
        largeIcon = builder.largeIcon;
        notificationColor = builder.notificationColor;
    }

    public static void initialise(MoEngage moEngage) {
        if (moEngage == null || moEngage.appId == null || moEngage.appId.isEmpty()) {
            Logger.warn("MoEngage initialise() : App id is missing");
            return;
        }
        initialised = moEngage;
    }

    public static class Builder {
        private final Application application;
        private final String appId;
        private int smallIcon;
        private int largeIcon;
        private int notificationColor;
        private boolean tokenRegistrationOptedOut;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder setNotificationSmallIcon(int resId) {
            smallIcon = resId;
            return this;
        }

        public Builder setNotificationLargeIcon(int resId) {
            largeIcon = resId;
            return this;
        }

        public Builder setNotificationColor(int colorResId) {
            notificationColor = colorResId;
            return this;
        }

        /** The app registers the push token itself (PushManager.refreshToken). */
        public Builder optOutTokenRegistration() {
            tokenRegistrationOptedOut = true;
            return this;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}
