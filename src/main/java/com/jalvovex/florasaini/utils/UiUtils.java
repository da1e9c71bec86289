/*
 * Adds dialog and analytics wrappers over AppUtils for the Kotlin screens. logEvent and
 * showInfoDialog forward unchanged. showActionDialog builds a one-button AlertDialog that cannot
 * be cancelled and reports SUCCESS to its callback when pressed.
 */
package com.jalvovex.florasaini.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.jalvovex.florasaini.listeners.MessageCallback;
import com.jalvovex.florasaini.models.MsgType;

/**
 * The Kotlin screens' dialog and analytics helpers, on top of {@link AppUtils}.
 */
public class UiUtils extends AppUtils {

    public static void logEvent(String tag, String action, String label) {
        sendAnalyticsEvent(tag, action, label);
    }

    /** A message with one button; the button closes it and tells the callback. */
    public static void showActionDialog(Context context, String title, String message, String button,
                                        final MessageCallback callback) {
        // Contexts that are not Activities are not checked and always get the dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        // A null message becomes "", and that same string is what the callback receives.
        final String text = message == null ? "" : message;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> {
                    // setCancelable(false) makes this button the only way to close the dialog, so
                    // the callback runs exactly when the user presses it.
                    dialog.dismiss();
                    if (callback != null)
                        callback.actionCompleted(MsgType.SUCCESS, text);
                })
                .show();
    }

    public static void showInfoDialog(String type, Context context, String title, String message,
                                      boolean alertStatus, boolean show) {
        showMessageByType(type, context, title, message, alertStatus, show);
    }
}
