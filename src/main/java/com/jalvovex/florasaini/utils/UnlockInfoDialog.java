/*
 * Information dialog anchored to the bottom of the screen. It spans the full width and is only as
 * tall as its content. The window background is transparent, so only the layout's own drawing
 * shows. The dialog closes on a tap outside it or on the close view.
 */
package com.jalvovex.florasaini.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.jalvovex.florasaini.R;

public class UnlockInfoDialog extends Dialog {
    ImageView closeButton;

    public UnlockInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock_info);
        // ColorDrawable(0) is fully transparent, which removes the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        closeButton = findViewById(R.id.tv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
