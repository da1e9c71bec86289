package com.jalvovex.florasaini.utils;

import android.util.Log;
import android.widget.TextView;

/**
 * Animates trailing dots after baseText, one step every 290 ms on the UI thread, until stop().
 */
public class StatusUpdater {
    private final TextView textView;
    final int delayMillis = 290;
    private final String baseText;
    private Runnable updateTask;

    public StatusUpdater(String baseText, TextView textView) {
        this.baseText = baseText;
        this.textView = textView;
    }

    public void start() {
        // Frames are base, base., base.., base..., then one tick with no change before restarting.
        // A cycle takes 5 × 290 = 1450 ms, and three dots stay for 580 ms.
        String[] steps = {"", ".", ".", "."};
        final String[] value = new String[]{""}; // Single element array so the runnable can update it
        final int[] counter = new int[]{0}; // Single element array to keep track of counter

        scheduleStep(textView, steps, value, counter);
    }

    public void stop() {
        // Each run replaces updateTask with the next pending one, so removing the latest stops the
        // chain. With no handler, when the view is detached, nothing is removed.
        if (textView != null && textView.getHandler() != null && updateTask != null) {
            textView.getHandler().removeCallbacks(updateTask);
        }
    }

    private void scheduleStep(final TextView target, final String[] steps, final String[] values, final int[] counters) {
        updateTask = new Runnable() {
            @Override
            public void run() {
                int counter = counters[0];
                Log.d("StatusUpdater", "counter: " + counter);
                if (counter < steps.length) {
                    String value = values[0] + steps[counter];

                    // Show the text with the current step appended
                    target.setText(baseText + value);
                    Log.d("StatusUpdater", "value: " + value);
                    values[0] = value;
                    counters[0]++;
                    scheduleStep(target, steps, values, counters); // Continue with the next step
                } else {
                    scheduleStep(target, steps, new String[]{""}, new int[]{0}); // Restart from the first step
                }
            }
        };

        target.postDelayed(updateTask, delayMillis); // Schedule the next step
    }
}
