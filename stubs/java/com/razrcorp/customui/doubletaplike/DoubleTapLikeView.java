// Stands in for the maker's private UI kit (com.razrcorp.customui), not served: a layout that tells
// its listener about single and double taps, and pops a heart on a double tap.
package com.razrcorp.customui.doubletaplike;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DoubleTapLikeView extends FrameLayout {

    public interface OnDoubleTapListener {
        void onDoubleTap(android.view.View v);

        void onSingleTap();
    }

    private OnDoubleTapListener listener;
    private final TextView heart;
    private final GestureDetector detector;

    public DoubleTapLikeView(Context context) {
        this(context, null);
    }

    public DoubleTapLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        heart = new TextView(context);
        heart.setText("\u2764");
        heart.setTextSize(72);
        heart.setTextColor(Color.WHITE);
        heart.setAlpha(0f);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null)
                    listener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                heart.setScaleX(0.5f);
                heart.setScaleY(0.5f);
                heart.setAlpha(1f);
                heart.animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(600).start();
                if (listener != null)
                    listener.onDoubleTap(DoubleTapLikeView.this);
                return true;
            }
        });
    }

    public void setDoubleTapListener(OnDoubleTapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
