/*
 * Counts a coin label up or down over 800 ms from the number it shows to a new one; text that
 * doesn't parse as a whole number is shown at once.
 */
package com.jalvovex.florasaini.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts a coin label from the number it shows to a new one.
 */
public class CoinsAnimator {

    public static void animate(final TextView view, String newCoins) {
        long to;
        long from;
        try {
            to = Long.parseLong(newCoins.trim());
        } catch (Exception e) {
            view.setText(newCoins);
            return;
        }
        try {
            from = Long.parseLong(view.getText().toString().trim());
        } catch (Exception e) {
            // When the current label can't be read, start equals end, so every frame shows the new
            // value.
            from = to;
        }
        final long start = from;
        final long end = to;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(a -> {
            float fraction = (float) a.getAnimatedValue();
            // The last frame writes end exactly; e.g. going from 100 to 200 at fraction 0.25 shows
            // 125.
            view.setText(String.valueOf(fraction >= 1f ? end : start + Math.round((end - start) * (double) fraction)));
        });
        animator.start();
    }
}
