/*
 * Walks the mobile OTP sign-in through both screens against the local backend. LoginActivityV2
 * requests a code for the number. OtpVerificationActivityV2, built from the intent the login
 * screen started, then submits the code the server issued. The test expects
 * ActivityDOBVerification to start, a token and the number to be in SessionManager, and the code
 * to be gone from the server.
 */
package com.jalvovex.florasaini.profilegamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.activity.ActivityDOBVerification;
import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.commonclasses.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Job: sign in with a mobile number and the OTP the backend sent. */
@RunWith(RobolectricTestRunner.class)
public class MobileOtpLoginTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * A fresh backend for each test, started in setUp.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Firebase's init provider must exist before the activities are built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
    }

    @Test
    public void newMobileUserSignsInWithOtpAndIsAskedForDob() throws Exception {
        LoginActivityV2 login = Robolectric.buildActivity(LoginActivityV2.class).setup().get();
        // Switches the form to phone entry before the number is typed.
        login.findViewById(R.id.rb_phone).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("9876501234");
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        login.findViewById(R.id.btn_next).performClick();
        // The code request is asynchronous, so the test waits until the login screen starts its
        // next screen.
        TestSignIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toOtp = shadowOf(login).getNextStartedActivity();
        assertEquals(OtpVerificationActivityV2.class.getName(), toOtp.getComponent().getClassName());

        // The code the server issued for this number, read straight from the server.
        String otp = server.otpFor("9876501234");
        assertNotNull(otp);
        Thread.sleep(1100); // the app ignores a second tap within a second
        // Built from the captured intent so it receives the extras the login screen passed.
        OtpVerificationActivityV2 verify = Robolectric.buildActivity(OtpVerificationActivityV2.class, toOtp).setup().get();
        ((EditText) verify.findViewById(R.id.otp_input)).setText(otp);
        verify.findViewById(R.id.btn_verify).performClick();
        TestSignIn.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);

        assertEquals(ActivityDOBVerification.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(SessionManager.getInstance().getAuthToken());
        assertEquals("9876501234", SessionManager.getInstance().getUserData().mobile);
        // After a successful verify the server no longer holds the code, so it cannot be reused.
        assertNull(server.otpFor("9876501234"));
    }
}
