/*
 * Fills the older private-call form with email, phone, message and agreed terms, leaving out date
 * and time, and taps request. It then checks that the booked screen opens and that the server
 * lists one pending call of type private for that fan.
 */
package com.jalvovex.florasaini.activity;

import static com.jalvovex.florasaini.activity.FanSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.LoginResponse;
import com.jalvovex.florasaini.network.StreamApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The older private-call request: no date or time, the artist sets them; the request is booked. */
@RunWith(RobolectricTestRunner.class)
public class RequestPrivateCallActivityTest {

    @Test
    public void aRequestWithoutDateOrTimeIsBooked() throws Exception {
        // The fan's token is kept to query the server afterwards.
        FanSession fan = FanSession.signIn(1);
        RequestPrivateCallActivity form = Robolectric.buildActivity(RequestPrivateCallActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_email)).setText("mira@example.invalid");
        ((EditText) form.findViewById(R.id.et_phone_num)).setText("9876543210");
        ((EditText) form.findViewById(R.id.et_write_message)).setText("A birthday call for my sister");
        ((CheckBox) form.findViewById(R.id.cb_terms)).setChecked(true);
        form.findViewById(R.id.ll_request_btn).performClick();

        // peek leaves the intent queued so the next line can take it.
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(PrivateCallBookedActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        HashMap<String, String> pending = new HashMap<>();
        pending.put("status", "pending");
        // Filters the fan's calls to status pending, which is where a new request is listed.
        LoginResponse calls = StreamApiClient.getApiService().getVideoCalls(fan.token, pending).execute().body();
        // Exactly one pending call shows the tap booked once.
        assertEquals(1, calls.getData().getList().size());
        assertEquals("private", calls.getData().getList().get(0).type);
    }
}
