/*
 * Runs the real launch path: under the real RazrApplication it starts SplashActivity, advances the
 * main looper three seconds and reads which screen Splash started. nextScreen then builds that
 * screen too, HomeScreen or else LoginActivityV2, so its start-up code also runs, and it returns
 * the target's class name. One backend serves every test in the class. The tests differ only in
 * the session state they set before calling nextScreen and in what they check afterwards.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/**
 * The app's start as the launcher runs it: the real RazrApplication and SplashActivity, against
 * the backend stand-in. Prints the screens it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = TestBackend.start();
    }


    private static String nextScreen() {
        // The host installs the manifest's providers before the app starts; Robolectric leaves it
        // to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
        // Fails early if the manifest's application class is not the one under test.
        assertEquals(RazrApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of main looper time lets Splash's delayed work run and start the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        String screen = next.getComponent().getShortClassName();
        System.out.println("Start: SplashActivity -> " + screen);
        // Any target other than HomeScreen is built as the login screen.
        Class<? extends Activity> target = next.getComponent().getClassName().equals(HomeScreen.class.getName())
                ? HomeScreen.class : LoginActivityV2.class;
        // Building the target runs its own start-up code before the test goes on.
        Robolectric.buildActivity(target, next).setup();
        System.out.println("Reached: " + screen);
        return next.getComponent().getClassName();
    }

    @Test
    public void newUserIsAskedToSignIn() {
        assertEquals(LoginActivityV2.class.getName(), nextScreen());
    }

    @Test
    public void deviceIsRegisteredWithItsPushTokenFromTheStart() {
        nextScreen();
        // Appending an empty string turns the device id into the string key that deviceFor looks
        // up.
        String deviceId = AppUtils.getDeviceId() + "";
        // Registration happens asynchronously, so the test waits until the backend holds a record
        // for this device.
        WalletSession.waitUntil(() -> server.deviceFor(deviceId) != null);
        // The fcm_id the backend stored must equal the token Firebase holds on this device.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.deviceFor(deviceId).get("fcm_id").getAsString());
    }

    @Test
    public void signedInAdultGoesHome() {
        // Session and preferences are filled before Splash runs, so it sees a signed-in user with
        // a birth date and an auth token.
        UserData user = new UserData();
        user.dob = "1990-05-17";
        SessionManager.getInstance().setUserData(user);
        UserPrefs.getInstance().getPreferences().edit().putString("auth_token", "token-of-a-signed-in-adult").apply();
        assertEquals(HomeScreen.class.getName(), nextScreen());
    }
}
