// Stand-in for Facebook's login SDK (a sign-in service, not rebuilt): com.facebook.FacebookActivity,
// the screen where the user approves the login. It shows nothing and holds no account: leaving it
// cancels the login. An approved login comes back as its result: RESULT_OK with the account's
// fields (ACCOUNT_FIELDS) as extras, the email only when the user shares it.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {

    /** The permissions the login asks for (a string list extra of the starting intent). */
    public static final String EXTRA_PERMISSIONS = "permissions";

    public static final String[] ACCOUNT_FIELDS = {"id", "first_name", "last_name", "email"};
}
