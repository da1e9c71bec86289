/*
 * Builds its layout in code: a centred progress spinner above a white message line. setMessage
 * hides that line when there is no text. The window background is made transparent and the dialog
 * is made non-cancelable in the constructor. showLoading and hideLoading check isShowing first, so
 * repeated calls from helpers such as ProgressDialogHelper are harmless.
 */
package com.jalvovex.florasaini.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with an optional message, shown while a request runs. It is not cancelable
 * unless the caller says so.
 */
public class LoadingDialog2 extends Dialog {

    private final TextView messageView;

    public LoadingDialog2(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16dp is converted with the display's density, so the padding looks the same on every
        // screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        setContentView(layout);
        // Called after messageView is created, since setMessage uses it to decide visibility.
        setMessage(message);

        // Only the spinner and text stay visible; without this the default dialog box is drawn
        // behind them.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it; only dismiss or hideLoading do.
        setCancelable(false);
    }

    /** An empty or null message shows the spinner alone. */
    public void setMessage(String message) {
        messageView.setText(message);
        // Hidden with GONE, so an empty message takes no space and the spinner stays centred.
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    public void showLoading() {
        // Skips show() when already visible, so repeated calls do not show it again.
        if (!isShowing())
            show();
    }

    public void showLoader() {
        // Same behaviour as showLoading; both names are accepted.
        showLoading();
    }

    public void hideLoading() {
        // Dismisses only while showing, so calling it on a hidden dialog does nothing.
        if (isShowing())
            dismiss();
    }
}
