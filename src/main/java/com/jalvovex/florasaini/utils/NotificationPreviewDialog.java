/*
 * Shows a content item full screen as a zoomable image with its caption and a like counter, and
 * reports the like state back when it closes. The constructor builds a vertical layout in code,
 * the like view's clicks go to like(), and showLikes() redraws the counter after each change.
 * likeCount is held only in this dialog: it is seeded from content.like_count, raised by a
 * successful like, and handed to the listener on dismiss.
 */
package com.jalvovex.florasaini.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.razrcorp.customui.TouchImageView;

/**
 * A photo opened from a notification: the image (zoomable), its caption and a like button. When
 * it closes the listener gets (liked, like count).
 */
public class NotificationPreviewDialog extends Dialog {

    private static final String SCREEN = "Notification Preview";
    private final BucketContentsData content;
    private final TextView likeView;
    private long likeCount;

    public NotificationPreviewDialog(Context context, final BucketContentsData content, final PurchaseResponseListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.content = content;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Parsed through AppUtils.parseIntOrZero; this is the number the dialog shows and later
        // reports.
        likeCount = AppUtils.parseIntOrZero(content.like_count);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TouchImageView image = new TouchImageView(context);
        // A height of 0 with weight 1 gives the image all the vertical space the caption and like
        // views leave free.
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // photo_cover is preferred; the thumbnail URL is used only when it is null.
        ImageLoader.loadImage(image, content.photo_cover != null ? content.photo_cover : AppUtils.getThumbnailUrl(content));

        TextView caption = new TextView(context);
        caption.setText(content.caption != null ? content.caption : content.name);
        layout.addView(caption);

        likeView = new TextView(context);
        int padding = (int) AppUtils.dpToPx(12, context);
        likeView.setPadding(padding, padding, padding, padding);
        likeView.setOnClickListener(v -> like());
        layout.addView(likeView);
        // Must run after likeView is assigned, so the counter has text before the dialog is shown.
        showLikes();

        setContentView(layout);
        setOnDismissListener(d -> {
            // The count is narrowed to int for the listener, and the liked flag is read again at
            // close time.
            if (listener != null)
                listener.contentPurchaseResponse(AppUtils.isContentLiked(content._id), (int) likeCount);
        });
    }

    private void showLikes() {
        // Whether the heart is filled depends only on AppUtils.isContentLiked, not on likeCount.
        likeView.setText((AppUtils.isContentLiked(content._id) ? "\u2764 " : "\u2661 ") + AppUtils.formatCount(likeCount));
    }

    /** A like counts once; signed-out users are asked to sign in. */
    private void like() {
        if (!SessionManager.getInstance().hasUserDetails()) {
            AppUtils.showLoginPromptDialog(getContext());
            return;
        }
        if (AppUtils.isContentLiked(content._id))
            return;
        // The local count is raised before the like request is sent, so the counter changes at
        // once without waiting for a reply.
        likeCount++;
        AppUtils.likeContent(content._id, SCREEN, true,
                () -> AppUtils.sendAnalyticsEvent(SCREEN, "Like : " + content._id, "Success"));
        showLikes();
    }
}
