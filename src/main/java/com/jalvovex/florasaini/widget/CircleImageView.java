/*
 * Draws the image through a circular clip and can add a stroked ring on top. The clip circle is
 * rebuilt in onSizeChanged from the view's size, and onDraw applies it only around the superclass
 * drawing. The ring is drawn after the clip is undone. borderWidth and borderPaint hold the ring's
 * setting and are changed through the two setters, each of which redraws.
 */
package com.jalvovex.florasaini.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose content is clipped to the largest circle centred in the view, with an
 * optional ring drawn around it.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    {
        // The instance initializer runs before every constructor body, so the paint is set up on
        // all three paths.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // Radius is half the shorter side; a 100x80 view gets a circle of radius 40 at (50, 40).
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring before the ring is drawn keeps the ring outside the clip's effect.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // The stroke is centred on the radius, so half the width is taken off to keep the ring
            // inside the view. Example: 80 px short side, width 4 gives radius 38, stroke from 36
            // to 40.
            float radius = Math.min(getWidth(), getHeight()) / 2f - borderWidth / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        }
    }

    /** Width of the ring in pixels; 0 draws none. */
    public void setBorderWidth(int width) {
        borderWidth = width;
        // The stroke width is set together with borderWidth, so the ring's thickness and its inset
        // radius agree.
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }
}
