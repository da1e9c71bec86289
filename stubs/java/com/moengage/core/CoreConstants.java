// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.CoreConstants.
package com.moengage.core;

public final class CoreConstants {
    public static final String DEFAULT_CARDS_DATE_FORMAT = "MMM dd, hh:mm a";

    private CoreConstants() {
    }
}
