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
            from = to;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(800);
        animator.addUpdateListener(a -> view.setText(String.valueOf(Math.round((float) a.getAnimatedValue()))));
        animator.start();
    }
}
