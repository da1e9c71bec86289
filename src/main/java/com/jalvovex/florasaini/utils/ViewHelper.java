/*
 * Static view helpers. setTextOrHide sets text or hides the view, and fadeIn and fadeOut animate
 * alpha over 300 ms with empty start and end actions.
 */
package com.jalvovex.florasaini.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ViewHelper {
    public static void setTextOrHide(TextView textView, CharSequence s) {
        setTextOrHideView(textView, textView, s, true);
    }

    /**
     * Null or empty text hides hideView, as GONE or INVISIBLE according to the flag, and leaves
     * the old text. Non-empty text is set without changing any visibility.
     */
    public static void setTextOrHideView(TextView textView, View hideView, CharSequence s, boolean goneOrInvisible) {
        if (TextUtils.isEmpty(s)) {
            hideView.setVisibility(goneOrInvisible ? View.GONE : View.INVISIBLE);
        } else {
            textView.setText(s);
        }
    }

    /**
     * Only alpha changes. The view keeps its visibility, so at alpha 0 it still takes layout
     * space.
     */
    public static void fadeOut(View view) {
        view.animate()
                .alpha(0f)
                .setDuration(300) // In milliseconds
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                    }
                })
                .start();
    }

    public static void fadeIn(View view) {
        view.animate()
                .alpha(1f)
                .setDuration(300) // In milliseconds
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                    }
                })
                .start();
    }
}
