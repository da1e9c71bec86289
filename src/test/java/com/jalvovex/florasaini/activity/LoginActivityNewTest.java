/*
 * Drives the older login and sign-up screen against the test backend that TestBackend starts.
 * Before each test the backend is running and a new screen is built. The email test registers an
 * account through the API, types its credentials and expects HomeScreen to start with an auth
 * token saved. The sign-up test switches the screen to its sign-up form and fills it in. It waits
 * for the success dialog, then checks the new account by logging in directly through the API.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashMap;

/** The older login and sign-up screen, with the push token the app sends along. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {

    private LoginActivityNew screen;

    @Before
    public void openScreen() throws IOException {
        // Set before any Retrofit call from the screen, so replies come back on the main looper
        // that idleUntil runs.
        System.setProperty("java.vm.name", "Dalvik");
        TestBackend.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        // Gives Robolectric's network infos the WIFI or MOBILE names a device reports, before the
        // screen is built.
        FanSession.nameNetworks(RuntimeEnvironment.getApplication());
        // A device has an ANDROID_ID (the forms send it as device_id); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d4a8");
        // setup() runs create, start and resume, so the screen's views exist when the tests look
        // them up.
        screen = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
    }

    /**
     * Sets the text directly, with no key events; the id must name a TextView on the screen, or
     * the cast or the null view fails.
     */
    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void emailLoginGoesHome() throws IOException {
        HashMap<String, String> form = new HashMap<>();
        // The nanoTime suffix makes each run's address new, so registering never meets an existing
        // account on the same backend.
        form.put("email", "older" + System.nanoTime() + "@example.invalid");
        form.put("password", "front-row-1");
        // The register result is not checked here; if it failed, the login below would never start
        // HomeScreen and idleUntil would time out.
        StreamApiClient.getApiService().register(form, "1.0.6").execute();

        type(com.fans.florasainiapp.R.id.et_email, form.get("email"));
        type(com.fans.florasainiapp.R.id.et_password, "front-row-1");
        screen.findViewById(R.id.tv_btn_login).performClick();
        // Waits, at most 10 s, for any started activity; the next lines check which one it is.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        // A non-empty saved token shows that the screen stored the session, not just navigated.
        assertTrue(UserPrefs.getInstance().getPreferences().getString("auth_token", "").length() > 0);
    }

    @Test
    public void signUpCreatesTheAccount() throws IOException {
        screen.findViewById(com.fans.florasainiapp.R.id.tv_switch).performClick();
        // The sign-up button is looked up only after the switch has taken effect.
        idleUntil(() -> screen.findViewById(R.id.tv_btn_signup) != null);
        String email = "newfan" + System.nanoTime() + "@example.invalid";
        type(R.id.et_username, "Mira Iyer");
        type(com.fans.florasainiapp.R.id.et_email, email);
        type(com.fans.florasainiapp.R.id.et_password, "front-row-1");
        type(R.id.et_cnf_password, "front-row-1");
        screen.findViewById(R.id.tv_btn_signup).performClick();
        // Waiting for a dialog that holds tv_descrip skips any earlier dialog without that view.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_descrip) != null);

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.str_success_registration), ((TextView) done.findViewById(R.id.tv_descrip)).getText().toString());
        HashMap<String, String> login = new HashMap<>();
        login.put("email", email);
        login.put("password", "front-row-1");
        // A login through the API, apart from the UI, proves the account really exists with that
        // password.
        assertEquals(200, StreamApiClient.getApiService().login(login, "1.0.6").execute().body().status_code);
    }
}
