/*
 * Lays out two children: the first is measured to the layout height minus the panel height and
 * placed at the top, and the second, the panel, is measured to the full height. The panel's top
 * follows slideOffset, from one bar height above the bottom at 0 up to the layout's top at 1. A
 * ViewDragHelper moves the panel on touch, onViewPositionChanged turns its top back into
 * slideOffset, and when motion stops that offset picks the state. setPanelState either stores the
 * offset and state directly, or starts a smooth slide whose end is reported through the same idle
 * callback.
 */
package com.jalvovex.florasaini.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A layout whose first child fills it and whose second child is a panel that shows a bar of
 * {@link #getPanelHeight()} at the bottom when collapsed and can be dragged up to cover the first
 * child. While disabled the panel cannot be dragged.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    /** Told about the panel's movement; the state methods carry short names. */
    public interface PanelSlideListener {
        /** 0 is collapsed, 1 expanded. */
        void onPanelSlide(View panel, float slideOffset);

        /** The panel is expanded. */
        void a(View panel);

        /** The panel is collapsed. */
        void b(View panel);

        /** The panel is anchored. */
        void c(View panel);

        /** The panel is hidden. */
        void d(View panel);
    }

    /**
     * Scaled by display density in the constructor; for example, 68 dp at density 2.0 gives 136
     * pixels.
     */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private final ViewDragHelper dragHelper;
    private int panelHeight;
    /**
     * The fraction of slideRange the panel has risen, with 0 collapsed and 1 expanded; it is kept
     * across layouts so that onLayout can place the panel.
     */
    private float slideOffset;
    private PanelState state = PanelState.COLLAPSED;
    private PanelSlideListener listener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // DRAGGING only comes from touch handling, so a request for it, or a null request, is
        // ignored.
        if (newState == null || newState == PanelState.DRAGGING)
            return;
        View panel = panel();
        // HIDDEN and COLLAPSED both map to offset 0.
        float target = newState == PanelState.EXPANDED ? 1f : newState == PanelState.ANCHORED ? 0.5f : 0f;
        // Before the first layout there is no position to animate from, so the offset is stored
        // for onLayout and the state is reported at once.
        if (panel == null || getHeight() == 0) {
            slideOffset = target;
            setState(newState);
            return;
        }
        // smoothSlideViewTo returns false when the panel is already at the target; then no settle
        // and no idle callback follow, so the state is set here.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topFor(target)))
            ViewCompat.postInvalidateOnAnimation(this);
        else
            setState(newState);
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        // Clamped at 0 so that a layout shorter than the panel bar cannot give a negative range.
        return Math.max(0, getHeight() - panelHeight);
    }

    private int topFor(float offset) {
        // For example, with height 1000, a panel of 136 and a range of 864, offset 0 gives a top
        // of 864, 0.5 gives 432 and 1 gives 0.
        return getHeight() - panelHeight - (int) (offset * slideRange());
    }

    private void setState(PanelState newState) {
        state = newState;
        // The state is stored even when there is no listener or panel; only the callback is
        // skipped.
        if (listener == null || panel() == null)
            return;
        switch (newState) {
            case EXPANDED:
                listener.a(panel());
                break;
            case COLLAPSED:
                listener.b(panel());
                break;
            case ANCHORED:
                listener.c(panel());
                break;
            case HIDDEN:
                listener.d(panel());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (getChildCount() > 0)
            getChildAt(0).measure(w, MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        if (panel() != null)
            panel().measure(w, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0)
            getChildAt(0).layout(0, 0, r - l, getChildAt(0).getMeasuredHeight());
        View panel = panel();
        if (panel != null) {
            // Uses the stored offset, so a relayout keeps the panel where the last drag or
            // setPanelState call left it.
            int top = topFor(slideOffset);
            panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, no touch is intercepted and the children receive it.
        return isEnabled() && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled())
            return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the gesture coming here, so the drag helper sees every move.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances, frame by frame, the settle started by setPanelState or onViewReleased until it
        // finishes.
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == panel();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // topFor(1f) is the smallest top, so the panel stays between fully expanded and
            // collapsed.
            return Math.max(topFor(1f), Math.min(topFor(0f), top));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = slideRange();
            // The inverse of topFor: with a range of 864, a top of 432 gives (864 - 432) / 864 =
            // 0.5.
            slideOffset = range == 0 ? 0f : (float) (topFor(0f) - top) / range;
            if (listener != null)
                listener.onPanelSlide(changedView, slideOffset);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A negative y velocity is an upward fling; with no velocity the panel goes to the
            // nearer end, and an offset of exactly 0.5 collapses.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(expand ? 1f : 0f));
            ViewCompat.postInvalidateOnAnimation(SlidingUpPanelLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // The start of a drag sets DRAGGING without calling setState, so the listener gets no
            // state callback for it; at rest, any offset strictly between 0 and 1 reports
            // ANCHORED.
            if (dragState == ViewDragHelper.STATE_DRAGGING)
                state = PanelState.DRAGGING;
            else if (dragState == ViewDragHelper.STATE_IDLE)
                setState(slideOffset >= 1f ? PanelState.EXPANDED
                        : slideOffset <= 0f ? PanelState.COLLAPSED : PanelState.ANCHORED);
        }
    }
}
