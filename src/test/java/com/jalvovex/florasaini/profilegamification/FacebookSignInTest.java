/*
 * Checks the Facebook button on LoginActivityV2 against the local backend. The click must start
 * FacebookActivity, and the test answers that activity with an approved result carrying the
 * account's details. A complete account is expected to be stored on the server and the app to move
 * to ActivityDOBVerification. An account with no email is expected to leave the user on the
 * sign-in screen with no Facebook access token. TestSignIn.waitFor polls until the asynchronous
 * sign-in settles.
 */
package com.jalvovex.florasaini.profilegamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.activity.ActivityDOBVerification;
import com.jalvovex.florasaini.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: sign in with the account Facebook's login hands back once the user approves it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void approvedFacebookLoginSignsInThroughTheBackend() throws Exception {
        // Kept so the test can read back what the sign-in stored.
        BackendServer server = TestBackend.start();
        // The id, names and email travel as extras of the approved result.
        LoginActivityV2 login = approveFacebookLogin(new Intent().putExtra("id", "10158812")
                .putExtra("first_name", "Ravi").putExtra("last_name", "Kumar").putExtra("email", "ravi.kumar@example.invalid"));
        TestSignIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertEquals(ActivityDOBVerification.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The server's stored customer for the email, checked for the Facebook identity, id and
        // last name.
        JsonObject stored = server.customerFor("ravi.kumar@example.invalid");
        assertEquals("facebook", stored.get("identity").getAsString());
        assertEquals("10158812", stored.get("facebook_id").getAsString());
        assertEquals("Kumar", stored.get("last_name").getAsString());
    }

    @Test
    public void anAccountThatSharesNoEmailStaysOnTheSignInScreenLoggedOut() throws Exception {
        TestBackend.start();
        // No email extra this time.
        LoginActivityV2 login = approveFacebookLogin(new Intent().putExtra("id", "10158813")
                .putExtra("first_name", "Meera").putExtra("last_name", "Iyer"));
        // Waits until no Facebook access token remains, that is, until the app has logged the
        // account out.
        TestSignIn.waitFor(() -> AccessToken.getCurrentAccessToken() == null);

        // No next screen was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /**
     * Opens LoginActivityV2, taps the Facebook button and answers the started FacebookActivity
     * with RESULT_OK and the given account, as if the user had approved.
     */
    private static LoginActivityV2 approveFacebookLogin(Intent account) throws InterruptedException {
        Thread.sleep(1000);   // a tap within 1 s of the last one is dropped (Utils.isRapidClick)
        // Firebase's init provider is set up under the app's authority before the activity is
        // built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        login.findViewById(R.id.btn_facebook_login).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // receiveResult delivers the result to the activity as the answer to the intent it
        // started.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, account);
        return login;
    }
}
