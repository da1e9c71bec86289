/*
 * Checks one-tap sign-in on LoginActivityV2 through the bundled identity SDK against the local
 * backend. The test registers an activity that answers the SDK's share-profile action, so the SDK
 * finds a provider app. It then taps the one-tap layout, answers the started intent with a shared
 * profile and waits for ActivityDOBVerification. Finally it asks the SDK to verify the shared
 * number and expects a success callback and a verification code stored on the server.
 */
package com.jalvovex.florasaini.profilegamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.activity.ActivityDOBVerification;
import com.jalvovex.florasaini.activity.FanSession;
import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.obromex.android.sdk.TrueException;
import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.TruecallerSDK;
import com.obromex.android.sdk.clients.VerificationCallback;
import com.obromex.android.sdk.clients.VerificationDataBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Job: one-tap sign-in with the profile a provider app shares, and the SDK's number verification. */
@RunWith(RobolectricTestRunner.class)
public class OneTapSignInTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void sharedProfileSignsInAndItsNumberIsVerifiedByTheService() throws Exception {
        BackendServer server = TestBackend.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        // Registers a provider activity for the share-profile action with the default category,
        // which implicit intent resolution needs before the SDK can find an app to ask.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName provider = new ComponentName("com.example.identity", "com.example.identity.ShareProfileActivity");
        packages.addActivityIfNotPresent(provider);
        IntentFilter filter = new IntentFilter(TruecallerSDK.ACTION_SHARE_PROFILE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(provider, filter);

        // A device has an ANDROID_ID (sent as device_id) and names its networks; Robolectric does neither.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d4a9");
        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        FanSession.nameNetworks(login);
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        // The one-tap layout is expected to start the share-profile request.
        login.findViewById(R.id.layout_truecaller).performClick();
        Intent ask = shadowOf(login).getNextStartedActivity();
        assertEquals(TruecallerSDK.ACTION_SHARE_PROFILE, ask.getAction());

        // The profile the provider shares: a number in international form, a first name and an
        // email.
        TrueProfile profile = new TrueProfile();
        profile.phoneNumber = "+919876512345";
        profile.firstName = "Asha";
        profile.email = "asha@example.com";
        // Delivered as the approved answer under the SDK's profile extra.
        shadowOf(login).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra(TruecallerSDK.EXTRA_PROFILE, profile));
        TestSignIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActivityDOBVerification.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(SessionManager.getInstance().getAuthToken());
        // The stored number drops the +91 prefix: "+919876512345" becomes "9876512345".
        assertEquals("9876512345", SessionManager.getInstance().getUserData().mobile);

        // The shared number verified as onVerificationRequired asks, at the manifest's endpoint.
        List<String> replies = new ArrayList<>();
        // Verification for an IN number, reported back through the callback, with the login
        // activity as context.
        TruecallerSDK.getInstance().requestVerification("IN", profile.phoneNumber, new VerificationCallback() {
            @Override
            public void onRequestSuccess(int requestCode, VerificationDataBundle bundle) {
                replies.add("success " + requestCode);
            }

            @Override
            public void onRequestFailure(int requestCode, TrueException e) {
                replies.add("failure " + e.getMessage());
            }
        }, login);
        // Waits for either callback, which the SDK delivers asynchronously.
        TestSignIn.waitFor(() -> !replies.isEmpty());
        // One success with request code 1 and no failure.
        assertEquals("[success 1]", replies.toString());
        // The server holds a verification code under the full international number.
        assertNotNull(server.verificationCodeFor(profile.phoneNumber));
    }
}
