/*
 * Checks two Settings jobs. The logout test signs in through TestSignIn, confirms the dialog and
 * runs the main looper so the sign-out work finishes. It then expects no session, no stored user
 * and the login screen. The policy test taps each of six policy rows. It expects each one to open
 * WebLinkActivity with an https address from the config kept at sign-in.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.profilegamification.TestSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs: log out from Settings; open each policy page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void logoutEndsTheSessionAndOpensSignIn() throws Exception {
        TestSignIn.signIn(TestBackend.start(), "9876500099");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.nav_ll_logout).performClick();
        // The logout row raises a confirmation first, and the session ends after its positive
        // button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posted, before the session is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(SessionManager.getInstance().getUserData());
        assertEquals(LoginActivityV2.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyPolicyOpensItsPage() throws Exception {
        FanSession.signIn(0);   // keeps the artist config with its policy links, as sign-in does
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] policies = {R.id.nav_ll_privacy_policy, R.id.nav_ll_tac, R.id.nav_ll_ocg, R.id.nav_ll_cp, R.id.nav_ll_drp, R.id.nav_ll_faq};
        // Each started intent is taken from the application's shadow before the next tap, so every
        // row is matched with its own intent.
        for (int policy : policies) {
            settings.findViewById(policy).performClick();
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebLinkActivity.class.getName(), page.getComponent().getClassName());
            // Only the scheme is checked, so any https link from the config passes.
            assertTrue(page.getStringExtra("webURL").startsWith("https://"));
        }
    }
}
