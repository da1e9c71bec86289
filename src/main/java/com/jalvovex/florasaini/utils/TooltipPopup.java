/*
 * Shows a short text tooltip in a PopupWindow beside an anchor view, and can hide it after a
 * delay. The constructor inflates the layout and sets the text. show sizes the arrow, makes the
 * window non-touchable and non-focusable, measures the content and places it against the anchor's
 * on-screen rectangle using the position given at construction. The handler dismisses the popup
 * when it receives the message that show posts 4 s later if autoHide is set.
 */
package com.jalvovex.florasaini.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvovex.florasaini.R;

public class TooltipPopup {
    private PopupWindow popupWindow;
    View rootView;
    TextView textView;
    ImageView arrowView;
    /**
     * Dismisses only when the popup is still showing, so a delayed message after a manual
     * dismissal does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100 && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };
    private LayoutInflater inflater;
    /**
     * Placement code. 1 puts the tooltip left of the anchor, 2 right of it, 3 centred above it and
     * 4 centred just below its middle. Any other value places it at 0,0.
     */
    private int position = 4;
    private Context context;

    public TooltipPopup(Context context, int position, String text) {
        this.context = context;
        this.position = position;
        popupWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(position == 3 ? R.layout.tooltip_top_layout : 0, null);
        textView = rootView.findViewById(R.id.tooltip_text);
        arrowView = rootView.findViewById(R.id.tooltip_nav_up);
        textView.setText(text);
    }

    public void show(View anchorView, int gravity, boolean autoHide) {
        int size = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        // A gravity of 2 only right-aligns the arrow, as a 25 dp square with a 10 px right margin.
        // Other values keep the layout's own arrow placement.
        if (gravity == 2) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.setMargins(0, 0, 10, 0);
            arrowView.setLayoutParams(layoutParams);
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(rootView);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        rootView.measure(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The measured size feeds the placement arithmetic below.
        int rootHeight = rootView.getMeasuredHeight();
        int rootWidth = rootView.getMeasuredWidth();

        int xPos;
        int yPos;

        switch (position) {
            case 1: //TOP_LEFT
                xPos = anchorRect.left - rootWidth - 30;
                yPos = anchorRect.top;
                break;

            case 2: //TOP_RIGHT
                xPos = anchorRect.right;
                yPos = anchorRect.top;
                break;
            case 3:
                // rootWidth - rootWidth / 2 is the half width rounded up, so 101 gives 51 and the
                // popup centres on the anchor. yPos puts the popup's bottom at the anchor's top.
                xPos = anchorRect.centerX() - (rootWidth - rootWidth / 2);
                yPos = anchorRect.top - rootHeight; //TOP_CENTER
                break;
            case 4:
                xPos = anchorRect.centerX() - (rootWidth - rootWidth / 2);
                // The top edge sits 10 px below the anchor's vertical middle.
                yPos = anchorRect.bottom - anchorRect.height() / 2 + 10; //BOTTOM_CENTER
                break;
            default:
                xPos = 0;
                yPos = 0;
                break;
        }

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
        if (autoHide)
            handler.sendEmptyMessageDelayed(100, 4000);
    }
}
