// Stand-in for FloatingView (recruit-lifestyle, not served):
// jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener.
package jp.co.recruit_lifestyle.android.floatingview;

public interface FloatingViewListener {
    void onFinishFloatingView();

    void onTouchFinished(boolean isFinishing, int x, int y);
}
