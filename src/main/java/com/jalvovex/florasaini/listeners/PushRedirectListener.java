/*
 * Overrides MoEngage's handling of push taps to choose which screen a tapped notification opens.
 * Users without stored details go to LoginActivityV2. Logged-in users whose bundle has a deeplink
 * go to HomeScreen, or, for a "live" deeplink, through an age check that may open
 * ActivityDOBVerification; deeplink and content_id are copied onto the intent. Bundles without a
 * deeplink fall back to the library's default redirection.
 */
package com.jalvovex.florasaini.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalvovex.florasaini.activity.ActivityDOBVerification;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.utils.AppUtils;
import com.moengage.pushbase.push.PushMessageListener;

public class PushRedirectListener extends PushMessageListener {

    @Override
    public void onHandleRedirection(Activity activity, Bundle bundle) {
        Log.d("MoPushListener", "onHandleRedirection -> " + bundle.toString());
        if (SessionManager.getInstance().hasUserDetails()) {
            if (bundle.get("deeplink") != null) {
                Intent launchIntent;
                String deeplink = bundle.getString("deeplink");
                String content_id = bundle.getString("content_id");
                // The match ignores case, so "Live" and "LIVE" also trigger the age check.
                if (deeplink.equalsIgnoreCase("live")) {
                    if (!TextUtils.isEmpty(SessionManager.getInstance().getUserData().dob)) {
                        String dob = SessionManager.getInstance().getUserData().dob;
                        AppUtils.setUserAge(dob);
                            // Age is counted in whole years from the stored dob string.
                            int age = AppUtils.ageFromDob(dob);
                            // Users under 16 must verify their date of birth before joining live content
                            if (age < 16) {
                                // Example: a dob that gives age 15 opens ActivityDOBVerification,
                                // while age 16 or more opens HomeScreen.
                                launchIntent = new Intent(activity, ActivityDOBVerification.class);
                            } else {
                                launchIntent = new Intent(activity, HomeScreen.class);
                            }
                    } else {
                        // A user with no stored dob is sent to verification before joining live
                        // content.
                        launchIntent = new Intent(activity, ActivityDOBVerification.class);
                    }
                } else {
                    launchIntent = new Intent(activity, HomeScreen.class);
                }
                // content_id is forwarded as it is and may be null when the push did not carry
                // one.
                launchIntent.putExtra("deeplink", deeplink);
                launchIntent.putExtra("content_id", content_id);
                activity.startActivity(launchIntent);
            } else {
                super.onHandleRedirection(activity, bundle);
            }
        } else {
            Intent launchIntent = new Intent(activity, LoginActivityV2.class);
            // CLEAR_TOP together with NEW_TASK removes the activities above an existing login
            // screen and starts it in a new task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchIntent);
        }

    }
}
