/*
 * Shows one bucket item full screen in a drag-to-dismiss activity: its cover image, its name as
 * expandable text, and, for items whose source is neither twitter nor instagram, like and comment
 * counters plus an options button. The item arrives as the "DATA" parcelable extra and is kept in
 * content, which the click handler reads later for likes, comments and downloads. onCreateContent
 * builds and fills the view once, and onClick then routes taps on the back icon, option button,
 * comment counter and like counter. The liked state comes from the cached Likes list, and a new
 * like is drawn at once, before the server request finishes.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.ReadMoreText;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.Likes;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.TouchImageView;

import java.util.List;

import xyz.klinker.android.drag_dismiss.activity.DragDismissActivity;

public class PreviewActivity extends DragDismissActivity implements View.OnClickListener {
    private Context context;
    private TouchImageView imageView;
    private TextView likeCountView, commentCountView, optionButton;
    private View rootView;
    /**
     * Item taken from the launching intent. When the extra is absent it stays null, and only the
     * back icon is wired.
     */
    private BucketContentsData content;
    private TextView detailsView;

    /**
     * The library places the returned view itself, so the layout is inflated with container but
     * not attached to it.
     */
    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_preview, container, false);
        context = this;
        rootView.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);

        ReadMoreText readMoreText = new ReadMoreText.Builder(context)
                .build();
        imageView = rootView.findViewById(R.id.iv_preview);
        likeCountView = rootView.findViewById(R.id.tvLikeCount);
        commentCountView = rootView.findViewById(R.id.tvCommentCount);
        detailsView = rootView.findViewById(R.id.tv_details_preview);
        optionButton = rootView.findViewById(R.id.tv_option);

        rootView.findViewById(R.id.linear_like_comment).setVisibility(View.VISIBLE);
        content = getIntent().getParcelableExtra("DATA");
        if (content != null) {
            String screenName = "Home " + content.code + " Screen";

            // A null name is shown as empty text instead of being passed on.
            readMoreText.applyText(detailsView, content.name != null ? content.name : "");
            // A missing or empty cover URL becomes an empty string. The pb_preview view is passed
            // to the loader together with the image view.
            ImageLoader.loadImageWithProgress(imageView, (content.photo_cover != null && content.photo_cover.length() > 0) ? content.photo_cover : "", rootView.findViewById(R.id.pb_preview));

            // This is a substring match on source. Any source containing twitter or instagram
            // hides the counters and skips all listener wiring below, so on those items only the
            // back icon responds.
            if (content.source.contains("twitter") || content.source.contains("instagram")) {
                rootView.findViewById(R.id.linear_like_comment).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.linear_like_comment).setVisibility(View.VISIBLE);
                if (content.like_count != null && content.like_count.matches("\\d+")) {
                    // Only a plain integer string in like_count is parsed here. Any other value
                    // keeps the text from the layout.
                    ViewHelper.setTextOrHide(likeCountView, "" + AppUtils.formatCount(Long.parseLong(String.valueOf(content.like_count))));
                }

                if (content.comment_count != null && content.comment_count.length() > 0) {
                    ViewHelper.setTextOrHide(commentCountView, "" + AppUtils.formatCount(Long.parseLong(String.valueOf(content.comment_count))));
                }

                // Only the value "false", in any letter case, hides the comment counter. Null,
                // empty or any other value shows it.
                if (content.is_commentbox_enable != null && content.is_commentbox_enable.length() > 0) {
                    if (content.is_commentbox_enable.equalsIgnoreCase("false")) {
                        commentCountView.setVisibility(View.GONE);
                    } else {
                        commentCountView.setVisibility(View.VISIBLE);
                    }
                } else {
                    commentCountView.setVisibility(View.VISIBLE);
                }

                // Any exception from the cache lookup or from parsing like_count is printed, and
                // the counters keep what was set above.
                try {
                    List<Likes> likesList = CacheManager.getInstance().getLikes(CacheManager.LIKES);
                    if (likesList.size() > 0) {
                        // Only the first cached Likes entry is consulted. Its like_content_ids
                        // field holds the liked item ids as a single string.
                        String like_content_ids = likesList.get(0).getLike_content_ids();
                        if (like_content_ids != null && like_content_ids.length() > 0) {
                            if (like_content_ids.contains(content._id)) {
                                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);
                                // When this item is in the liked set, the count shown is
                                // like_count plus one. For example, "41" is displayed as
                                // formatCount(42).
                                Long oldLikeCount = Long.parseLong(String.valueOf(content.like_count));
                                Long newLikeCount = oldLikeCount + 1;
                                ViewHelper.setTextOrHide(likeCountView, "" + AppUtils.formatCount(newLikeCount));
                            } else {
                                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unlike_feed, 0, 0, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These three listeners are registered only in this branch, so hidden counters
                // never receive taps.
                commentCountView.setOnClickListener(this);
                optionButton.setOnClickListener(this);
                likeCountView.setOnClickListener(this);
            }
        }
        rootView.findViewById(com.fans.florasainiapp.R.id.iv_back).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.fans.florasainiapp.R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_option:
                // The popup is themed through a wrapper with the PopupMenu style and anchored on
                // the option button. Its only handled item, menu_download, passes the cover URL to
                // saveImageIfLoggedIn.
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, optionButton);
                popupMenu.inflate(R.menu.options_download);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        if (i == R.id.menu_download) {
                            AppUtils.saveImageIfLoggedIn(context, content.photo_cover);

                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
                break;
            case R.id.tvCommentCount:
                try {
                    // Rapid repeat taps are dropped before the network check. Without a connection
                    // a toast replaces the comments screen, which otherwise receives the content
                    // id, bucket code and bucket id.
                    if (!AppUtils.isRapidClick()) {
                        if (AppUtils.isNetworkAvailable(context))
                            startActivity(new Intent(context, CommentsActivity.class).putExtra("CONTENT_ID", content._id).putExtra("BUCKET_CODE", content.code).putExtra("BUCKET_ID", content.bucket_id));
                        else
                            Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvLikeCount:
                // The checks run in this order: network, then the rapid-click guard, then login. A
                // logged-out user gets a "Not Logged In" analytics event and the login prompt.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (!AppUtils.isRapidClick()) {
                        if (SessionManager.getInstance().hasUserDetails()) {
                            // The like is drawn before the server answers. A like_count of "41"
                            // becomes 42 and shows formatCount(42) plus a space, while a missing
                            // or non-numeric count gives 0, then 1, shown as "1 ".
                            // content.like_count itself is not changed, so repeated taps show the
                            // same number.
                            Long displayLikeCount = content.like_count != null && content.like_count.matches("\\d+") ? Long.parseLong(content.like_count) : 0;
                            displayLikeCount++;
                            String displayLikes = (displayLikeCount > 1) ? AppUtils.formatCount(displayLikeCount) + " " : "1 ";
                            likeCountView.setText(displayLikes);
                            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_feed, 0, 0, 0);
                            // The id is recorded locally before likeContent runs. The success
                            // analytics event is sent only from the completion callback.
                            AppUtils.addLikedContentId(content._id);

                            AppUtils.likeContent(content._id, "Image Preview Screen", true, new AppUtils.OnTaskCompletedListener() {
                                @Override
                                public void onTaskCompleted() {
                                    AppUtils.sendAnalyticsEvent("Image Preview Screen", "Like : " + content._id, "Success");
                                }
                            });
                        } else {
                            AppUtils.sendAnalyticsEvent("Image Preview Screen", "Like : " + content._id, "Not Logged In");
                            AppUtils.showLoginPromptDialog(context);
                        }
                    }
                } else
                    Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
