// Stand-in for Google Analytics v4 (play-services-analytics-impl not served):
// com.google.android.gms.analytics.Tracker. It keeps its settings; nothing is sent.
package com.google.android.gms.analytics;

public class Tracker {
    private boolean advertisingIdCollection;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }
}
