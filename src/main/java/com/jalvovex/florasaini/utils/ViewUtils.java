package com.jalvovex.florasaini.utils;

import android.widget.TextView;

/**
 * Sets a TextView's text, hiding the view when there is none.
 */
public class ViewUtils {

    public static void setText(TextView view, CharSequence text) {
        ViewHelper.setTextOrHide(view, text);
    }
}
