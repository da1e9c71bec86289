/*
 * Checks that the join button on the waitlist screen shows a confirmation toast and leaves the
 * screen open, while the back arrow finishes it.
 */
package com.jalvovex.florasaini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvovex.florasaini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitlistActivityTest {

    @Test
    public void joiningConfirmsAndStaysOpenWhileBackCloses() {
        WaitlistActivity activity = Robolectric.buildActivity(WaitlistActivity.class).setup().get();

        activity.findViewById(R.id.tv_join_waitlist_btn).performClick();
        assertEquals("Your request has been added to waitlist!", ShadowToast.getTextOfLatestToast());
        // Joining must not finish the screen; only the back arrow below does.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_back_arrow).performClick();
        assertTrue(activity.isFinishing());
    }
}
