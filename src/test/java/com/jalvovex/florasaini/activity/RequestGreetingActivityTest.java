/*
 * Checks the greeting request form. A valid request opens its order detail, charges the wallet and
 * then appears in the greetings list, whose row reopens the same order. A short message or
 * unchecked terms are refused with a toast, and nothing is started. form builds the screen, fills
 * in the message and the terms box, taps request, and returns the activity so the caller can read
 * what it started. Orders are compared through the parcelable data extra that the detail screen
 * receives.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.GreetingOrderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestGreetingActivityTest {

    /**
     * Long enough to pass the form's 20-character minimum, unlike the short message in the refusal
     * test.
     */
    private static final String MESSAGE = "Happy birthday Ravi, from your biggest fan!";

    private static RequestGreetingActivity form(String message, boolean agreed) {
        RequestGreetingActivity form = Robolectric.buildActivity(RequestGreetingActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_write_message)).setText(message);
        ((CheckBox) form.findViewById(R.id.cb_terms)).setChecked(agreed);
        // The tap runs the form's checks at once, so a refusal toast can be read right after form
        // returns.
        form.findViewById(R.id.ll_request_btn).performClick();
        return form;
    }

    @Test
    public void requestedGreetingOpensItsOrderAndShowsInMyGreetingsWhereItsRowOpensIt() throws Exception {
        FanSession.signIn(1);
        RequestGreetingActivity form = form(MESSAGE, true);
        // peek leaves the intent queued so the next line can take it.
        FanSession.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        Intent detail = shadowOf(form).getNextStartedActivity();
        assertEquals(GreetingOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(MESSAGE, ((GreetingOrderDetail) detail.getParcelableExtra("data")).message);
        // The session's stored balance reflects the charge once the order has been placed.
        assertEquals("380", SessionManager.getInstance().getWalletBalance());

        VideoGreetingListActivity list = Robolectric.buildActivity(VideoGreetingListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_greetings);
        FanSession.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // A manual measure and layout at a phone-sized frame creates the rows for getChildAt.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(MESSAGE, ((TextView) rv.getChildAt(0).findViewById(R.id.tv_message)).getText().toString());

        rv.getChildAt(0).performClick();
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(GreetingOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(MESSAGE, ((GreetingOrderDetail) order.getParcelableExtra("data")).message);
    }

    @Test
    public void shortMessageOrUncheckedTermsAreRefused() throws Exception {
        FanSession.signIn(1);
        RequestGreetingActivity shortMessage = form("Happy birthday!", true);
        assertEquals("Message should contain at least 20 characters", ShadowToast.getTextOfLatestToast());
        RequestGreetingActivity noTerms = form(MESSAGE, false);
        assertEquals(noTerms.getString(R.string.activity_greeting_options_error_agree_to_terms), ShadowToast.getTextOfLatestToast());
        // Neither refused form started a screen.
        assertNull(shadowOf(shortMessage).getNextStartedActivity());
        assertNull(shadowOf(noTerms).getNextStartedActivity());
    }
}
