/*
 * Thin static helpers for transaction screens: package checks, activity setup and screen tracking
 * pass straight to PackageUtils and AppUtils, and one helper styles a TextView as a link.
 */
package com.jalvovex.florasaini.utils;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Helpers of the transaction screens.
 */
public class CommonUtils {

    public static boolean isAppInstalled(String packageName, Context context) {
        return PackageUtils.checkPackage(context, packageName);
    }

    public static void prepareActivity(Context context) {
        AppUtils.setupActivity(context);
    }

    /** The text, underlined in the given colour, to read as a link. */
    public static void setLinkText(Context context, String text, TextView view, int colorRes) {
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        // OR-ing the flag keeps the paint flags the view already has and adds the underline.
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void trackScreenView(String screenName) {
        AppUtils.trackScreenView(screenName);
    }
}
