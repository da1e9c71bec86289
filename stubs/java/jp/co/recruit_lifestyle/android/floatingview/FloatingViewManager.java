// Stand-in for FloatingView (recruit-lifestyle, not served):
// jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager. Views are placed in an
// overlay window at the options' position; dragging and the trash target are not offered.
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FloatingViewManager {
    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;
    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;
    public static final int DISPLAY_MODE_HIDE_FULLSCREEN = 3;

    public static class Options {
        public int overMargin;
        public int floatingViewX = Integer.MIN_VALUE;
        public int floatingViewY = Integer.MIN_VALUE;
    }

    private final Context context;
    /**
     * Stored but never called; the library reports the end of a touch and the finishing of its
     * views through it.
     */
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private final List<View> floatingViews = new ArrayList<>();
    private int fixedTrashIconId;
    private int actionTrashIconId;
    private int displayMode = DISPLAY_MODE_HIDE_FULLSCREEN;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setFixedTrashIconImage(int resId) {
        fixedTrashIconId = resId;
    }

    public void setActionTrashIconImage(int resId) {
        actionTrashIconId = resId;
    }

    /**
     * Any mode but HIDE_ALWAYS shows the views, so HIDE_FULLSCREEN never hides them here, while
     * the library hides them whenever another app goes full screen.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        for (View view : floatingViews) {
            view.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        }
    }

    public void addViewToWindow(View view, Options options) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.x = options.floatingViewX == Integer.MIN_VALUE ? -options.overMargin : options.floatingViewX;
        params.y = options.floatingViewY == Integer.MIN_VALUE ? 0 : options.floatingViewY;
        view.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        windowManager.addView(view, params);
        floatingViews.add(view);
    }

    public void removeAllViewToWindow() {
        for (View view : floatingViews) {
            windowManager.removeViewImmediate(view);
        }
        floatingViews.clear();
    }
}
