/*
 * Static text helpers. showError focuses an EditText, shows the message as its error and sets its
 * focusability from the flag. styleTitle wraps the whole title in underline, a fixed foreground
 * colour and 1.2x size spans.
 */
package com.jalvovex.florasaini.utils;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;

public class TextHelper {
    public static void showError(EditText view, String message, boolean flag) {
        view.requestFocus();
        view.setError(message);
        view.setFocusable(flag);
    }

    public static void setText(TextView textView, String message) {
        textView.setText(message);
    }

    public static SpannableString styleTitle(String title) {
        SpannableString text = new SpannableString(title);
        // Every span covers the full title, from index 0 to its length, so an empty title yields
        // an unstyled empty string.
        text.setSpan(new UnderlineSpan(), 0, title.length(), 0);
        text.setSpan(new ForegroundColorSpan(0xFF000000), 0, title.length(), 33);
        text.setSpan(new RelativeSizeSpan(1.2f), 0, title.length(), 33);
        return text;
    }
}
