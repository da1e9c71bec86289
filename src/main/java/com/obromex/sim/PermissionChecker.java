/*
 * Wraps ContextCompat.checkSelfPermission for one context so the SIM sources can ask by permission
 * name. It returns true only for PERMISSION_GRANTED, so a denied permission gives false.
 */
package com.obromex.sim;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app holds a runtime permission.
 */
class PermissionChecker {

    private final Context context;

    PermissionChecker(Context context) {
        this.context = context;
    }

    boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
