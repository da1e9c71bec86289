package com.jalvovex.florasaini.utils;

import android.util.Log;

/**
 * Errors that need no handling are logged and dropped here.
 */
public class ErrorHandler {

    private static final String TAG = "ErrorHandler";

    public static void ignoreError(Throwable error) {
        if (error != null)
            Log.w(TAG, "Ignored: " + error, error);
    }
}
