package com.jalvovex.florasaini.utils;

import android.widget.TextView;

/**
 * Sets a TextView's text, hiding the view when there is none.
 */
public class TextViewUtils {

    public static void applyText(TextView view, String text) {
        ViewHelper.setTextOrHide(view, text);
    }
}
