/*
 * Drives the profile edit screen end to end against a local test backend. A user is signed in
 * through the app's own OTP calls, the home screen is built first, and then the edit screen's name
 * and email fields are filled and submitted. The test runs the main looper until the screen
 * finishes. It then checks the result code, the user held by SessionManager, and a fresh profile
 * fetch from the server, so an update that reached only the session or only the server fails.
 */
package com.jalvovex.florasaini.profilegamification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: edit and complete one's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGamificationActivityTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void updatedNamesReachTheServerAndTheSession() throws Exception {
        // Signing in before any activity is built means the auth token and user data are already
        // stored when the screens read them.
        TestSignIn.signIn(TestBackend.start(), "9876500033");
        // The Firebase init provider is registered by hand so that Firebase is initialised before
        // HomeScreen is created.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        Robolectric.buildActivity(HomeScreen.class).setup(); // the profile screens are opened from home
        ProfileGamificationActivity edit = Robolectric.buildActivity(ProfileGamificationActivity.class).setup().get();

        ((EditText) edit.findViewById(R.id.et_fname)).setText("Asha");
        ((EditText) edit.findViewById(R.id.et_lname)).setText("Rao");
        ((EditText) edit.findViewById(R.id.et_email)).setText("asha@example.com");
        edit.findViewById(R.id.tv_update_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // verify later
        // waitFor stops silently after 500 rounds of 20 ms, about 10 s, so a screen that never
        // finishes shows up as a failed result-code assertion rather than a timeout.
        TestSignIn.waitFor(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Asha", SessionManager.getInstance().getUserData().first_name);
        Login onServer = StreamApiClient.getApiService().getProfile(SessionManager.getInstance().getAuthToken(), "1.0.6").execute().body();
        assertEquals("Rao", onServer.data.customer.last_name);
    }
}
