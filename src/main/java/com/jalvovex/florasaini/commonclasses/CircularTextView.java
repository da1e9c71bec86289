/*
 * Draws an outline ring and a filled disc behind centred text, and forces the view square so the
 * circle can fill it. Both colours start transparent, so nothing shows until the setters are
 * called. The stroke width is kept in pixels and insets both circles when drawing.
 */
package com.jalvovex.florasaini.commonclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn on a filled circle with an outline, used for initials in place of an avatar.
 */
public class CircularTextView extends AppCompatTextView {

    private final Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels, not dp; 0 until setStrokeWidth, which leaves the circles un-inset.
     */
    private float strokeWidth;

    public CircularTextView(Context context) {
        this(context, null);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        solidPaint.setColor(Color.TRANSPARENT);
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
        setGravity(Gravity.CENTER);
    }

    public void setStrokeWidth(int dp) {
        // Turns dp into pixels: 2 dp at density 3.0 gives 6 px.
        strokeWidth = dp * getResources().getDisplayMetrics().density;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /** A colour such as "#e30613". */
    public void setStrokeColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        strokePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setSolidColor(String color) {
        solidPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the larger side, so 80x40 becomes 80x80; the parent's limits are not checked
        // again.
        int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The stroke is centred on its path, so a 40 px radius with a 4 px stroke puts the ring
        // from 34 to 38 px. The disc inside it then has a 32 px radius.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokeWidth, strokePaint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 2 * strokeWidth, solidPaint);
        // The parent class draws last, so the text sits on top of both circles.
        super.onDraw(canvas);
    }
}
