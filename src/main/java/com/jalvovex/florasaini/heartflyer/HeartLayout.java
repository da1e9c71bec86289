/*
 * Each addHeart call makes a new ImageView with a tinted copy of the heart drawable and pins it to
 * the bottom centre. It then animates the view up and out with the view's own animator. When that
 * animation ends, removal of the view is posted to run later. Each heart has its own view and
 * animation, so several can be in flight at once. The Random only sets each heart's sideways
 * drift.
 */
package com.jalvovex.florasaini.heartflyer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.jalvovex.florasaini.R;

import java.util.Random;

/**
 * Floats hearts up from its bottom centre: each rises to the top with a sideways drift and
 * fades out, then is removed.
 */
public class HeartLayout extends RelativeLayout {

    private static final long DURATION_MS = 2500;
    private final Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The same drawable is used for both the heart and its border.
     */
    public void addHeart(int color) {
        addHeart(color, R.drawable.heart, R.drawable.heart);
    }

    /** A heart drawn with the heart drawable tinted in the colour, over the border drawable. */
    public void addHeart(int color, int heartRes, int borderRes) {
        Drawable heart = ContextCompat.getDrawable(getContext(), heartRes);
        if (heart == null)
            return;
        // mutate gives this heart its own drawable state, so the colour filter does not tint other
        // drawables loaded from the same resource.
        heart = heart.mutate();
        heart.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(heart);
        view.setBackgroundResource(borderRes);
        // This is 32 dp in pixels; at density 3 it is 96 px.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(view, params);
        // The drift falls in [-width/4, width/4). For example, width 1080 and nextFloat 0.9 give
        // (0.4 × 1080) / 2 = 216 px to the right.
        float drift = (random.nextFloat() - 0.5f) * getWidth() / 2f;
        // The heart rises by the height minus its own size, ending at the top edge: height 1000
        // and size 96 give -904. A layout shorter than twice the size, or one not yet measured
        // (height 0), makes it rise by just its size instead.
        view.animate()
                .translationY(-Math.max(getHeight() - size, size))
                .translationX(drift)
                .alpha(0f)
                .setDuration(DURATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The removal is posted, not done directly, so the child list is not
                        // changed while the end callback is still running.
                        post(() -> removeView(view));
                    }
                })
                .start();
    }

    public void addHeartWithDrawables(int color, int heartRes, int borderRes) {
        addHeart(color, heartRes, borderRes);
    }
}
