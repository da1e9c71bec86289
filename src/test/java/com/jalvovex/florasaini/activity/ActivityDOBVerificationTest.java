/*
 * Robolectric tests of the date-of-birth screen against the shared local backend. Each test signs
 * in a number of its own, opens ActivityDOBVerification and drives taps with pauses between them.
 * One test picks a 1990 date, then checks both the move to HomeScreen and the date the server
 * stored. Two tests write a too-recent date of birth straight into the session user, then check
 * that a dialog shows and no activity starts. The last test checks how a stored date is displayed.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.TestBackend;
import com.jalvovex.florasaini.backend.BackendServer;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.profilegamification.TestSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** Job: confirm the date of birth (16+ age gate). */
@RunWith(RobolectricTestRunner.class)
public class ActivityDOBVerificationTest {

    static {
        // Retrofit hands replies to the main thread, as on a device, only when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Obtained from TestBackend, which reuses one server across all tests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Registers the Firebase init provider under this authority so Firebase is initialised
        // before any activity is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvovex.florasaini.firebaseinitprovider");
    }

    private static void pauseBetweenTaps() throws InterruptedException {
        // Sleeps in real time and advances the main looper's clock by the same 1.1 s, so a delay
        // measured either way has passed before the next tap.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void adultPicksDobWhichTheServerKeepsAndGoesOn() throws Exception {
        // Each test uses a different number, which keeps the stored profiles apart because the
        // server lives across tests.
        TestSignIn.signIn(server, "9876500016");
        ActivityDOBVerification activity = Robolectric.buildActivity(ActivityDOBVerification.class).setup().get();

        pauseBetweenTaps();
        activity.findViewById(R.id.tvDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, Calendar.MAY, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pauseBetweenTaps();
        activity.findViewById(R.id.btnDobSubmit).performClick();
        // The submit reply comes back asynchronously, so the test waits until the activity has
        // started another one.
        TestSignIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(HomeScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String token = SessionManager.getInstance().getAuthToken();
        // Reads the profile back from the server, so the test checks what was stored and not only
        // what the screen showed.
        String dob = StreamApiClient.getApiService().getProfile(token, "1.0.6").execute().body().data.customer.dob;
        assertTrue(dob, dob.startsWith("1990-05-17"));
    }

    @Test
    public void underSixteenIsRefused() throws Exception {
        TestSignIn.signIn(server, "9876500015");
        // The date is 1 January ten years before the current year, so the user is at most ten,
        // well under 16.
        SessionManager.getInstance().getUserData().dob = (Calendar.getInstance().get(Calendar.YEAR) - 10) + "-01-01 00:00:00";
        ActivityDOBVerification activity = Robolectric.buildActivity(ActivityDOBVerification.class).setup().get();

        pauseBetweenTaps();
        activity.findViewById(R.id.btnDobSubmit).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sixteenOnlyLaterThisYearIsRefused() throws Exception {
        TestSignIn.signIn(server, "9876500014");
        Calendar birth = Calendar.getInstance();
        // Sixteen years back plus one day means the sixteenth birthday is tomorrow, so the user is
        // still 15 and must be refused.
        birth.add(Calendar.YEAR, -16);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        // %tF writes the date as yyyy-MM-dd, followed by the same midnight time as the other
        // stored dates.
        SessionManager.getInstance().getUserData().dob = String.format(Locale.US, "%tF 00:00:00", birth);
        ActivityDOBVerification activity = Robolectric.buildActivity(ActivityDOBVerification.class).setup().get();

        pauseBetweenTaps();
        activity.findViewById(R.id.btnDobSubmit).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDobTheServerKeepsIsShownAsADate() throws Exception {
        FanSession.signIn(0);   // registered with 1990-05-17
        ActivityDOBVerification activity = Robolectric.buildActivity(ActivityDOBVerification.class).setup().get();
        assertEquals("17-May-1990", ((TextView) activity.findViewById(R.id.tvDob)).getText().toString());
    }
}
