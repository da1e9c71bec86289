package com.jalvovex.florasaini.commonclasses;

import android.content.Context;

/**
 * Static access to values kept in {@link UserPrefs}.
 */
public class PrefsHelper {

    /** The segment assigned at first launch (1..24), or -1 before that. */
    public static int getSegment(Context context) {
        return UserPrefs.getInstance().getSegmentId();
    }

    public static void saveFirebaseInstanceId(Context context, String token) {
        UserPrefs.getInstance().getPreferences().edit().putString("fcm_id", token).apply();
    }
}
