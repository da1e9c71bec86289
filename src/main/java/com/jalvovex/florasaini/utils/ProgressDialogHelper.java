/*
 * Keeps one LoadingDialog2-backed helper per Activity in a static map and remembers the last one
 * returned in instance. A call for that same activity returns it directly. A call for another
 * activity first drops map entries whose activities are destroyed, then reuses or creates that
 * activity's helper. show() and dismiss() only forward to the dialog.
 */
package com.jalvovex.florasaini.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

/**
 * One loading spinner per screen.
 */
public class ProgressDialogHelper {

    private static ProgressDialogHelper instance;
    private static final Map<Activity, ProgressDialogHelper> instances = new HashMap<>();
    private final Activity activity;
    private final LoadingDialog2 dialog;

    private ProgressDialogHelper(Activity activity) {
        this.activity = activity;
        this.dialog = new LoadingDialog2(activity, null);
    }

    /** The helper of this activity; another activity gets a new one. */
    public static synchronized ProgressDialogHelper getInstance(Activity activity) {
        // Destroyed activities are pruned only when the requested activity differs from the cached
        // one. The requested activity is never removed, even if destroyed.
        if (instance == null || instance.activity != activity) {
            Iterator<Activity> it = instances.keySet().iterator();
            while (it.hasNext()) {
                Activity a = it.next();
                if (a != activity && a.isDestroyed())
                    it.remove();
            }
            instance = instances.get(activity);
            if (instance == null) {
                instance = new ProgressDialogHelper(activity);
                instances.put(activity, instance);
            }
        }
        return instance;
    }

    public void show() {
        // Skipped while the activity is finishing, since showing a dialog then would outlive its
        // window.
        if (!activity.isFinishing())
            dialog.showLoading();
    }

    public void dismiss() {
        // hideLoading dismisses only when the dialog is showing, so extra calls do nothing.
        dialog.hideLoading();
    }
}
