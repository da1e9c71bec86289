/*
 * Drives a WaveView with two property animators played together in one AnimatorSet. The set is
 * built on the first start and kept, so later starts reuse it. start shows the wave and runs the
 * set unless it is already running. cancel ends the set but keeps it for the next start.
 */
package com.jalvovex.florasaini.commonclasses;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a WaveView's waves moving: they shift sideways without end and their height swells and
 * settles, while the water level stays where it is.
 */
public class WaveAnimator {

    private final WaveView waveView;
    private AnimatorSet animatorSet;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        waveView.setShowWave(true);
        if (animatorSet == null) {
            List<Animator> animators = new ArrayList<>();

            // ObjectAnimator finds the setter from the property name, so "waveShiftRatio" must
            // match a setter on WaveView. The ratio runs 0 to 1 each second at constant speed and
            // restarts, so the waves slide sideways without a jump.
            ObjectAnimator shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
            shift.setRepeatCount(ValueAnimator.INFINITE);
            shift.setDuration(1000);
            shift.setInterpolator(new LinearInterpolator());
            animators.add(shift);

            // With REVERSE, the height runs from 0.0001 up to 0.05 over 5 s and back down over the
            // next 5 s: a 10 s swell cycle.
            ObjectAnimator amplitude = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
            amplitude.setRepeatCount(ValueAnimator.INFINITE);
            amplitude.setRepeatMode(ValueAnimator.REVERSE);
            amplitude.setDuration(5000);
            amplitude.setInterpolator(new LinearInterpolator());
            animators.add(amplitude);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
        }
        // This guard stops a second start call from restarting a set that is already running.
        if (!animatorSet.isStarted())
            animatorSet.start();
    }

    public void cancel() {
        // Before the first start there is no set, so this does nothing.
        if (animatorSet != null)
            animatorSet.end();
    }
}
