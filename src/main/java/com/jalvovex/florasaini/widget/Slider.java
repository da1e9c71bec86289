/*
 * Maps a min-to-max value range onto the base seek bar's 0-based progress. min and maxValue are
 * kept here, and the base max is set to their difference. setValue and getValue shift by min. The
 * listener is called only from onStopTrackingTouch, once when a drag ends, so setProgress from
 * code never reaches it.
 */
package com.jalvovex.florasaini.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar between a minimum and a maximum. Only the user's moves are reported; setting the
 * value from code is silent.
 */
public class Slider extends AppCompatSeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private int min;
    private int maxValue;
    private OnValueChangedListener listener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onValueChanged(getValue());
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMin(int min) {
        this.min = min;
        // Both setters recompute from both fields, so setMin and setMax can be called in either
        // order. For example, min 10 and max 50 give a base max of 40.
        super.setMax(Math.max(0, maxValue - min));
    }

    @Override
    public void setMax(int max) {
        maxValue = max;
        // Clamped at 0 so a max below min gives an empty range, not a negative max.
        super.setMax(Math.max(0, max - min));
    }

    public void setValue(int value) {
        // Value 25 with min 10 becomes progress 15; values below min become progress 0.
        setProgress(Math.max(0, value - min));
    }

    public int getValue() {
        // Adds back the offset that setValue removed, so progress 15 with min 10 returns 25.
        return getProgress() + min;
    }
}
