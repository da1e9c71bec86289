/*
 * Draws a full-size track rectangle, then a fill rectangle from the left edge whose width is the
 * stored percentage of the view width. setLineProgress clamps and redraws; onDraw reads the
 * result.
 */
package com.jalvovex.florasaini.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled from the left to the given percentage.
 */
public class LineProgress extends View {

    private final Paint track = new Paint();
    private final Paint fill = new Paint();
    private int progress;

    public LineProgress(Context context) {
        this(context, null);
    }

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.parseColor("#33FFFFFF"));
        fill.setColor(Color.WHITE);
    }

    /** 0 to 100; values outside are clamped. */
    public void setLineProgress(int percent) {
        // Example: 150 is stored as 100 and -5 as 0, so onDraw never draws past either edge.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getLineProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        // Float division keeps partial pixels: width 300 at 40 percent fills to 120.0.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
    }
}
