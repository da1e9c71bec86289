/*
 * Checks the email sign-up form against the backend that TestBackend.start starts. Each test fills
 * the same form through signUp, submits it, runs the main looper until a dialog answers, and then
 * reads that dialog's text. A fresh address gets a feedback dialog saying the account registered.
 * A seed fan's address gets an alert that says it is taken.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Email sign-up: the new account is told so; an email already registered is told why not. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /** The sign-up form filled in with the email and sent. */
    private static void signUp(String email) throws Exception {
        // Retrofit sends replies to the main thread only when the VM name reads Dalvik, so this
        // must be set before any call goes out.
        System.setProperty("java.vm.name", "Dalvik");
        TestBackend.start();
        FanSession.nameNetworks(RuntimeEnvironment.getApplication());
        // A device has an Android id; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be filled in.
        SignupActivity form = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("Neha Kapoor");
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_password)).setText("stage42");
        ((CheckBox) form.findViewById(R.id.cb_terms)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cb_18yrs)).setChecked(true);
        // The click only sends the request; the reply comes later, which is why each test waits
        // with idleUntil.
        form.findViewById(R.id.bt_verify_email).performClick();
    }

    @Test
    public void aNewAccountIsToldItRegistered() throws Exception {
        // nanoTime makes the address new on each run, so it cannot clash with an address
        // registered earlier on the same backend.
        signUp("neha" + System.nanoTime() + "@example.invalid");
        // Another dialog may be the latest one first, so the wait also requires the feedback view
        // before the text is read.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.get_feedback) != null);
        Dialog told = ShadowDialog.getLatestDialog();
        assertEquals("Registration successful", ((TextView) told.findViewById(R.id.get_feedback)).getText().toString());
    }

    @Test
    public void aTakenEmailIsToldWhy() throws Exception {
        signUp("asha@example.invalid");   // a seed fan's
        // A rejection arrives as an AlertDialog, and its message is the reason shown to the user.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Email already registered", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
