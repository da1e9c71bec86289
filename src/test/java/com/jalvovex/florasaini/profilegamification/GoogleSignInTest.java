/*
 * Checks the Google button on LoginActivityV2 against the local backend. The test captures the
 * intent the click starts, answers it with RESULT_OK and a GoogleSignInAccount it parcels itself,
 * then waits for the app to start ActivityDOBVerification. The signed-in user's email and first
 * name are then read from SessionManager. pickedAccount builds the account with SafeParcelWriter
 * and reads it back through GoogleSignInAccount.CREATOR.
 */
package com.jalvovex.florasaini.profilegamification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.activity.ActivityDOBVerification;
import com.jalvovex.florasaini.commonclasses.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Job: sign in with the Google account the account picker hands back. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void pickedGoogleAccountSignsInThroughTheBackend() throws Exception {
        // Starts the backend the sign-in will reach; its handle is not needed here.
        TestBackend.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        login.findViewById(R.id.btn_google_login).performClick();
        // The intent the Google button started, answered below.
        Intent picker = shadowOf(login).getNextStartedActivity();

        // The account travels under the googleSignInAccount extra of the result.
        Intent result = new Intent().putExtra("googleSignInAccount",
                pickedAccount("108204471950", "Asha Rao", "asha.rao@example.invalid"));
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, result);
        TestSignIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(ActivityDOBVerification.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The full name from the account is expected to land in first_name as it stands.
        assertEquals("asha.rao@example.invalid", SessionManager.getInstance().getUserData().email);
        assertEquals("Asha Rao", SessionManager.getInstance().getUserData().first_name);
    }

    /** The account as Google's picker parcels it into its result, with a Google ID token (a JWT). */
    private static GoogleSignInAccount pickedAccount(String id, String name, String email) {
        // The claims are built by string concatenation, so the values must contain no characters
        // that need JSON escaping.
        String claims = "{\"iss\":\"https://accounts.google.com\",\"sub\":\"" + id + "\",\"email\":\"" + email
                + "\",\"name\":\"" + name + "\"}";
        // The claims are base64url-encoded with no padding or line breaks and placed between two
        // fixed segments, giving the three dot-separated parts of a JWT.
        String idToken = "eyJhbGciOiJSUzI1NiJ9." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".c2lnbmF0dXJl";
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the header position and finishObjectHeader writes the object's
        // length there, so every field write must come between the two.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Each write tags its value with a field number that CREATOR uses to read it back.
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, id, false);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeString(parcel, 4, email, false);
        SafeParcelWriter.writeString(parcel, 5, name, false);
        // Expiry in epoch seconds one hour ahead: milliseconds divided by 1000, plus 3600.
        SafeParcelWriter.writeLong(parcel, 8, System.currentTimeMillis() / 1000 + 3600);
        SafeParcelWriter.writeString(parcel, 9, id, false);
        // A single granted scope, email.
        SafeParcelWriter.writeTypedList(parcel, 10, Collections.singletonList(new Scope("email")), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewound to the start so CREATOR reads the header first.
        parcel.setDataPosition(0);
        return GoogleSignInAccount.CREATOR.createFromParcel(parcel);
    }
}
