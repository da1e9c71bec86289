/*
 * Draws a filled circle with either a triangle or two bars. The choice is made by the playing
 * flag, which a() and b() set before asking for a redraw. All icon sizes scale from the circle's
 * radius, so the icon fits any view size.
 */
package com.jalvovex.florasaini.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button showing a play triangle, or two pause bars while playing.
 */
public class PlayPauseView extends View {

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint icon = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Only a() and b() change this flag; onDraw reads it to pick the shape.
     */
    private boolean playing;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setColor(Color.WHITE);
        icon.setColor(Color.BLACK);
        // Made clickable so click listeners work without extra setup; clicks do not change the
        // icon.
        setClickable(true);
    }

    /** Playback started: shows the pause icon. */
    public void a() {
        playing = true;
        invalidate();
    }

    /** Playback stopped: shows the play icon. */
    public void b() {
        playing = false;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side, so the circle fits inside non-square views.
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, circle);
        // Icon half-size: radius 50 gives s = 20, so the icon spans 40 px.
        float s = r / 2.5f;
        if (playing) {
            // With s = 20 the bars run from cx-20 to cx-6.7 and from cx+6.7 to cx+20, leaving a
            // gap of about 13 px.
            canvas.drawRect(cx - s, cy - s, cx - s / 3f, cy + s, icon);
            canvas.drawRect(cx + s / 3f, cy - s, cx + s, cy + s, icon);
        } else {
            // The one Path is reset and rebuilt on each draw, not allocated again.
            path.reset();
            // The triangle's left edge sits at 0.7·s left of centre and its tip a full s to the
            // right, so it spans cx-14 to cx+20 when s is 20.
            path.moveTo(cx - s * 0.7f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.7f, cy + s);
            path.close();
            canvas.drawPath(path, icon);
        }
    }
}
