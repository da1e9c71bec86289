/*
 * A LinearLayout that drops taps and Enter presses arriving too soon after the last accepted one,
 * using TouchDebouncer's shared clock.
 */
package com.jalvovex.florasaini.livestreaming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class AGLinearLayout extends LinearLayout {
    public AGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so no child receives it.
        return TouchDebouncer.isTouchTooFrequent(ev, this) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return TouchDebouncer.isKeyTooFrequent(event, this) || super.dispatchKeyEvent(event);
    }
}
