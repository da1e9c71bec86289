/*
 * Signs a user into a freshly started test backend, loads the artist config into the session and
 * opens the terms screen. The continue button must stay disabled and start nothing until the
 * guidelines box is ticked. After the box is ticked, a tap leads to HomeScreen, and the backend's
 * user stats report the accepted policy version. The Dalvik property is set when the class loads,
 * ahead of its test.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.network.ApiService;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.profilegamification.TestSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job: accept the updated terms and policies. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTermsAcceptanceTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void acceptingRecordsThePolicyVersionAndGoesHome() throws Exception {
        // The phone number identifies the user who signs in to the backend started here.
        TestSignIn.signIn(TestBackend.start(), "9876500077");
        // Registered by hand, since Robolectric does not run the manifest's providers and Firebase
        // would otherwise have no default app.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        ApiService api = StreamApiClient.getApiService();
        // Fetched synchronously with execute(), so the session holds the artist config before the
        // activity is built.
        SessionManager.getInstance().setArtistConfig(
                api.getArtistConfig("YOUR_ARTIST_ID", "android", "1.0.6").execute().body().data.artistconfig);
        // Robolectric's stock network list has entries without a type name, unlike a device's.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Wi-Fi entries are named WIFI and every other type MOBILE, so each entry the app
            // reads has a type name.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        ActivityTermsAcceptance terms = Robolectric.buildActivity(ActivityTermsAcceptance.class).setup().get();

        // With the box unticked the button is disabled, and a click on it must start no activity.
        assertFalse(terms.findViewById(R.id.btnAcceptContinue).isEnabled());
        terms.findViewById(R.id.btnAcceptContinue).performClick();
        assertNull(shadowOf(terms).peekNextStartedActivity());

        Thread.sleep(1100); // the app ignores a second tap within a second
        ((CheckBox) terms.findViewById(R.id.cbGuidelinesAcceptance)).setChecked(true);
        // Ticking the box is all it takes to enable the button.
        assertTrue(terms.findViewById(R.id.btnAcceptContinue).isEnabled());
        terms.findViewById(R.id.btnAcceptContinue).performClick();
        // The acceptance goes over the network, so the test polls until the screen has started its
        // next activity.
        TestSignIn.waitFor(() -> shadowOf(terms).peekNextStartedActivity() != null);

        assertEquals(HomeScreen.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // The version is read back from the backend rather than the screen, so this proves the
        // acceptance reached the server.
        assertEquals("1", api.getUserStats(SessionManager.getInstance().getAuthToken(), "YOUR_ARTIST_ID", "android", "1.0.6")
                .execute().body().data.accepted_customer_acceptance_policy_version);
    }
}
