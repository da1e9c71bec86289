/*
 * Exercises the user's own profile screen for a user signed in through TestSignIn against the test
 * backend. Each test installs Firebase's provider before building the screen and then checks one
 * job. The name shown must come from the server, the avatar must open a full-screen dialog
 * activity, the wallet row must open the wallet, and log out must lead to the login screen with an
 * empty token. Slow results are awaited with TestSignIn.waitFor, and started screens are read from
 * the profile activity's shadow.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.profilegamification.TestSignIn;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Job: view one's own profile, and open the wallet from it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityNewTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void showsTheProfileTheServerHolds() throws Exception {
        TestSignIn.signIn(TestBackend.start(), "9876500055");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        HashMap<String, String> name = new HashMap<>();
        name.put("first_name", "Asha");
        // The first name is set on the server through the API, not through the screen, so the
        // screen can learn it only from the server.
        StreamApiClient.getApiService().updateProfileV2(SessionManager.getInstance().getAuthToken(), null, null, name).execute();
        SessionManager.getInstance().setUserData((UserData) null); // signed in, details not stored yet

        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class, ProfileActivityNew.createIntent()).setup().get();
        TextView username = profile.findViewById(R.id.tvUsername);
        // The name arrives after a fetch, so the test waits for the text instead of reading it
        // right after setup.
        TestSignIn.waitFor(() -> "Asha".contentEquals(username.getText()));

        assertEquals("Asha", username.getText().toString());
    }

    @Test
    public void theAvatarOpensFullScreen() throws Exception {
        TestSignIn.signIn(TestBackend.start(), "9876500056");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        // The manifest's Picasso provider, installed as the device installs it.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalvovex.florasaini.com.squareup.picasso");
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class, ProfileActivityNew.createIntent()).setup().get();
        View avatar = profile.findViewById(R.id.imgUserProfile);
        // The avatar's click listener is attached later, and a click before it appears would do
        // nothing.
        TestSignIn.waitFor(avatar::hasOnClickListeners);
        avatar.performClick();
        Intent full = shadowOf(profile).getNextStartedActivity();
        // The started intent is built into a DialogActivity. Reaching RESUMED shows that it opens
        // without failing.
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, full).setup().get();
        assertEquals(Lifecycle.State.RESUMED, dialog.getLifecycle().getCurrentState());
    }

    @Test
    public void theWalletRowOpensTheWallet() throws Exception {
        TestSignIn.signIn(TestBackend.start(), "9876500057");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class, ProfileActivityNew.createIntent()).setup().get();
        // The wallet row starts its activity straight away, so no wait comes before reading the
        // next started activity.
        profile.findViewById(R.id.nav_ll_wallet).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLogOutRowSignsOutToTheLoginScreen() throws Exception {
        TestSignIn.signIn(TestBackend.start(), "9876500057");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class, ProfileActivityNew.createIntent()).setup().get();

        profile.findViewById(R.id.txtLogOut).performClick();

        assertEquals(LoginActivityV2.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Signing out leaves an empty auth token rather than null.
        assertEquals("", SessionManager.getInstance().getAuthToken());
    }
}
