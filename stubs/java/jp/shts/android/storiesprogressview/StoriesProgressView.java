// Stand-in for StoriesProgressView (jp.shts.android.storiesprogressview, not served): a row of
// progress bars, one per story, filled one after another over each story's duration.
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {
    private static final int MAX = 1000;

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private final List<ProgressBar> bars = new ArrayList<>();
    private long[] durations = new long[0];
    private int current = -1;
    private ValueAnimator animator;
    private StoriesListener storiesListener;
    private boolean isComplete;
    private boolean isSkipStart;
    private boolean isReverseStart;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCountWithDurations(long[] durations) {
        cancelAnimator();
        this.durations = durations.clone();
        removeAllViews();
        bars.clear();
        for (int i = 0; i < durations.length; i++) {
            // Plain horizontal ProgressBars, filled by one shared ValueAnimator, stand in for the
            // library's own pausable bar views, each of which runs its own animation.
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (i > 0) {
                lp.leftMargin = 5;
            }
            addView(bar, lp);
            bars.add(bar);
        }
        current = -1;
        isComplete = false;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void startStories(int from) {
        if (from < 0 || from >= bars.size()) {
            return;
        }
        for (int i = 0; i < from; i++) {
            bars.get(i).setProgress(MAX);
        }
        start(from);
    }

    public void skip() {
        if (isSkipStart || isReverseStart || isComplete || current < 0) {
            return;
        }
        isSkipStart = true;
        finishCurrent();
    }

    public void reverse() {
        if (isSkipStart || isReverseStart || isComplete || current < 0) {
            return;
        }
        isReverseStart = true;
        cancelAnimator();
        bars.get(current).setProgress(0);
        int previous = current - 1;
        if (previous >= 0) {
            bars.get(previous).setProgress(0);
            if (storiesListener != null) {
                storiesListener.onPrev();
            }
            start(previous);
        } else {
            start(current);
        }
        isReverseStart = false;
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void destroy() {
        cancelAnimator();
        for (ProgressBar bar : bars) {
            bar.setProgress(0);
        }
        current = -1;
    }

    private void start(final int index) {
        cancelAnimator();
        current = index;
        isComplete = false;
        final ProgressBar bar = bars.get(index);
        bar.setProgress(0);
        final ValueAnimator next = ValueAnimator.ofInt(0, MAX);
        next.setDuration(durations[index]);
        next.setInterpolator(new LinearInterpolator());
        next.addUpdateListener(a -> bar.setProgress((Integer) a.getAnimatedValue()));
        next.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animator == next) {
                    finishCurrent();
                }
            }
        });
        animator = next;
        next.start();
    }

    private void finishCurrent() {
        cancelAnimator();
        bars.get(current).setProgress(MAX);
        int next = current + 1;
        if (next < bars.size()) {
            if (storiesListener != null) {
                storiesListener.onNext();
            }
            start(next);
        } else {
            isComplete = true;
            if (storiesListener != null) {
                storiesListener.onComplete();
            }
        }
        isSkipStart = false;
    }

    private void cancelAnimator() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }
}
