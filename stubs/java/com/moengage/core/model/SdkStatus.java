// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.model.SdkStatus (SDK
// switches, defaults as if no remote configuration was received).
package com.moengage.core.model;

import java.util.HashSet;
import java.util.Set;

public final class SdkStatus {
    private static SdkStatus instance;

    public boolean isSdkEnabled = true;
    public boolean isInAppEnabled = true;
    public Set<String> flushEvents = new HashSet<>();

    private SdkStatus() {
    }

    public static synchronized SdkStatus getInstance() {
        if (instance == null) {
            instance = new SdkStatus();
        }
        return instance;
    }
}
