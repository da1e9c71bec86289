package com.jalvovex.florasaini.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalvovex.florasaini.googleplaybillinglibrary.ActivityPurchaseCoinsGPlayBillingLib;

/**
 * The coin purchase screen (Google Play Billing) under the name the wallet and live screens open.
 */
public class ActivityPurchaseCoins extends ActivityPurchaseCoinsGPlayBillingLib {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityPurchaseCoins.class));
    }
}
