package com.jalvovex.florasaini.livestreaming.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * AGLinearLayout swallows a touch-down or Enter press that follows the last accepted one by less
 * than 500 ms; a swallowed event does not restart the timer. One test only: the timer is static
 * while Robolectric's clock restarts with every test.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchDebouncerTest {

    private final AGLinearLayout layout = new AGLinearLayout(RuntimeEnvironment.getApplication(), null);

    private boolean down() {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
        return layout.dispatchTouchEvent(ev);
    }

    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void eventsCloserThanTheIntervalAreSwallowed() {
        advance(1000);
        assertFalse(down());          // accepted, timer starts
        advance(300);
        assertTrue(down());           // 300 ms later: swallowed
        advance(200);
        assertFalse(down());          // 500 ms after the accepted one: accepted again

        long now = SystemClock.uptimeMillis();
        assertFalse("ACTION_UP is never swallowed",
                layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0)));

        // Enter presses share the timer with touches
        advance(500);
        assertFalse(down());
        advance(100);
        assertTrue(layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertFalse("other keys pass",
                layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        advance(500);
        assertFalse(layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
    }
}
