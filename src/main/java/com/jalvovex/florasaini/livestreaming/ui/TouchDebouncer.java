/*
 * Rate-limits taps and Enter key presses to one per 500 ms, shared across every view that consults
 * it.
 */
package com.jalvovex.florasaini.livestreaming.ui;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TouchDebouncer {
    private static final Logger LOG = LoggerFactory.getLogger(TouchDebouncer.class);

    /**
     * One timestamp serves touches and keys alike, so a tap blocks an Enter press that follows
     * within the interval; -1 means nothing has been accepted yet.
     */
    private static long lastEventTime = -1;
    private static final int MIN_TOUCH_INTERVAL = 500;

    // Swallows a touch-down that follows the previous accepted event too closely
    static final boolean isTouchTooFrequent(MotionEvent ev, View v) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: a down at 1000 ms is accepted, and one at 1300 ms is refused and leaves the
            // timestamp at 1000, so one at 1550 ms is accepted.
            if (lastEventTime != -1 && SystemClock.elapsedRealtime() - lastEventTime < MIN_TOUCH_INTERVAL) {
                LOG.warn("too many touch events " + v + " " + MotionEvent.ACTION_DOWN);
                return true;
            } else {
                lastEventTime = SystemClock.elapsedRealtime();
            }
        }

        return false;
    }

    static final boolean isKeyTooFrequent(KeyEvent event, View v) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (lastEventTime != -1 && SystemClock.elapsedRealtime() - lastEventTime < MIN_TOUCH_INTERVAL) {
                LOG.warn("too many key events " + v + " " + MotionEvent.ACTION_DOWN);
                return true;
            } else {
                lastEventTime = SystemClock.elapsedRealtime();
            }
        }

        return false;
    }
}
