package com.jalvovex.florasaini.profilegamification;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.MobileVerify;
import com.jalvovex.florasaini.network.ApiService;
import com.jalvovex.florasaini.network.StreamApiClient;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Test support: a user signed in through the app's own OTP calls, and a wait for replies. */
public final class TestSignIn {

    private TestSignIn() {
    }

    /** Signs the mobile number in against the backend stand-in and stores the session as the app does. */
    public static Login signIn(BackendServer server, String mobile) throws Exception {
        ApiService api = StreamApiClient.getApiService();
        HashMap<String, String> params = new HashMap<>();
        params.put("identity", "mobile");
        params.put("mobile_code", "+91");
        params.put("mobile", mobile);
        params.put("activity", "login");
        api.requestOtp("", params).execute();
        Login login = api.verifyLoginOtp("", new MobileVerify("mobile", "+91", mobile, "login",
                Integer.parseInt(server.otpFor(mobile)))).execute().body();
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", login.data.token).apply();
        SessionManager.getInstance().setUserData(login.data.customer);
        return login;
    }

    /** Lets the main looper run until done holds (replies arrive from the network threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
