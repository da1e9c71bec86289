package com.jalvovex.florasaini.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Feature switches from Firebase Remote Config.
 */
public class RemoteConfig {

    private static final RemoteConfig instance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return instance;
    }

    /** The switch's value, false when Remote Config is not available. */
    public boolean getBoolean(String key) {
        try {
            return FirebaseRemoteConfig.getInstance().getBoolean(key);
        } catch (Exception e) {
            ErrorHandler.ignoreError(e);
            return false;
        }
    }
}
