package com.jalvovex.florasaini.widget.dialog;

import android.content.Context;


/**
 * The same spinner as {@link LoadingDialog2}.
 */
public class ProgressDialog extends LoadingDialog2 {

    public ProgressDialog(Context context, String message) {
        super(context, message);
    }
}
