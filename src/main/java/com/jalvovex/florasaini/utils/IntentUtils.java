package com.jalvovex.florasaini.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Share intents, plus everything in {@link AppUtils}.
 */
public class IntentUtils extends AppUtils {

    /**
     * A plain-text share aimed at one app, or null when that app is not installed.
     */
    public static Intent createShareIntent(Context context, String packageName, String title, String body) {
        if (!PackageUtils.checkPackage(context, packageName))
            return null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
