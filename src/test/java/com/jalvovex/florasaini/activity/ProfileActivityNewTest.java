package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.profilegamification.TestSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Job: view one's own profile. */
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
        StreamApiClient.getApiService().updateProfileV2(SessionManager.getInstance().getAuthToken(), null, null, name).execute();
        SessionManager.getInstance().setUserData((UserData) null); // signed in, details not stored yet

        ProfileActivityNew profile = Robolectric.buildActivity(ProfileActivityNew.class, ProfileActivityNew.createIntent()).setup().get();
        TextView username = profile.findViewById(R.id.tvUsername);
        TestSignIn.waitFor(() -> "Asha".contentEquals(username.getText()));

        assertEquals("Asha", username.getText().toString());
    }
}
