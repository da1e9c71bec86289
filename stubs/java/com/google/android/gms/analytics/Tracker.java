// Stand-in for Google Analytics v4 (play-services-analytics-impl not served):
// com.google.android.gms.analytics.Tracker. It keeps its settings and the last hit; nothing is
// sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private boolean advertisingIdCollection;
    private String screenName;
    private Map<String, String> lastHit = new HashMap<>();

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        lastHit = hit;
    }
}
