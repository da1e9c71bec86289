// Stand-in for the MoEngage Android SDK (not served): com.moengage.pushbase.push.MoEngageNotificationUtils.
// A payload is MoEngage's when it carries the "push_from" key with the value "moengage".
package com.moengage.pushbase.push;

import java.util.Map;

public final class MoEngageNotificationUtils {
    private MoEngageNotificationUtils() {
    }

    public static boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return payload != null && "moengage".equals(payload.get("push_from"));
    }
}
