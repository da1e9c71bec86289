/*
 * Builds a titled list of share targets from CHANNELS, one clickable row per entry, in array
 * order. A click logs an analytics event with the content type and id. It then passes the row's
 * channel code and the stored item fields to BranchUtil.shareLink and closes the dialog. All item
 * data is fixed in the constructor, so one dialog shares one item.
 */
package com.jalvovex.florasaini.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lets the user pick where to share a content item. The chosen channel gets a Branch link that
 * opens the item's bucket and content.
 */
public class ShareDialog extends Dialog {

    /** Label and BranchUtil channel of each choice. */
    private static final String[][] CHANNELS = {
            {"WhatsApp", "whatsapp"},
            {"Facebook", "facebook"},
            {"Twitter", "twitter"},
            {"Instagram", "instagram"},
            {"Email", "email"},
            {"SMS", "sms"},
            {"Copy link", "copy_link"},
            {"More", "system_share"}
    };

    /**
     * The item's fields are stored unchanged and handed to BranchUtil.shareLink.
     */
    private final String contentId;
    private final String bucketCode;
    private final String title;
    private final String imageUrl;
    private final String type;

    public ShareDialog(Context context, String contentId, String bucketCode, String title, String imageUrl, String type) {
        super(context);
        this.contentId = contentId;
        this.bucketCode = bucketCode;
        this.title = title;
        this.imageUrl = imageUrl;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The rows are built once here, so CHANNELS is read only at construction.
        setContentView(buildChoices(context));
    }

    private LinearLayout buildChoices(final Context context) {
        // 16dp is converted to pixels once and used for the outer padding, the gap under the
        // heading, and, halved, for each row's vertical padding.
        int padding = (int) AppUtils.dpToPx(16, context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);

        TextView heading = new TextView(context);
        heading.setText("Share via");
        heading.setGravity(Gravity.CENTER);
        heading.setPadding(0, 0, 0, padding);
        list.addView(heading);

        for (final String[] channel : CHANNELS) {
            TextView choice = new TextView(context);
            choice.setText(channel[0]);
            choice.setPadding(padding, padding / 2, padding, padding / 2);
            // Each row's lambda captures its own channel array, so a click shares through that
            // row's channel code, not its label.
            choice.setOnClickListener(v -> share(context, channel[1]));
            list.addView(choice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }

    private void share(Context context, String channel) {
        // The analytics event comes first and uses the channel code as its label, so it is logged
        // even when the share itself does nothing.
        AppUtils.sendAnalyticsEvent("Share Dialog", "Share " + type + " : " + contentId, channel);
        BranchUtil.getInstance().shareLink(context, bucketCode, contentId, title, imageUrl, channel);
        // The dialog closes right after handing off the share; BranchUtil is left to finish it.
        dismiss();
    }
}
