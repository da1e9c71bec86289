/*
 * Adds no behaviour of its own: the constructor passes the context and message unchanged to
 * LoadingDialog2, which does all the work.
 */
package com.jalvovex.florasaini.widget.progressbar;

import android.content.Context;

import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

/**
 * The same spinner as {@link LoadingDialog2}.
 */
public class CustomProgressBar extends LoadingDialog2 {

    public CustomProgressBar(Context context, String message) {
        super(context, message);
    }
}
