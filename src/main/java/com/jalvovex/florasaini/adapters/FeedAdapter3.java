/*
 * Fills a RecyclerView with content items, each drawn as a poll or a video according to its type
 * string, plus placeholder rows whose null _id makes them show a progress bar or a tap-to-retry
 * error depending on the loading flag. onBindViewHolder sends each position to a bind method that
 * fills text and counts, applies a coin-based lock state and attaches like, comment, share, web
 * link, report and open handlers. The click handlers read the shared items list when tapped, and
 * the lock helpers write a locked flag back into it. removePlaceholder only drops a trailing item
 * with a null _id, which matches the empty item that appendPlaceholder adds.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.CommentsActivity;
import com.jalvovex.florasaini.activity.WebLinkActivity;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.VideoBucketContentsData;
import com.jalvovex.florasaini.utils.AnalyticsLogger;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ShareDialog;
import com.jalvovex.florasaini.utils.TextHelper;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view types returned by getItemViewType; any type string other than "poll", and any
     * null item or type, maps to POST and gets the video layout.
     */
    private static final int POST = 0;
    private static final int POLL = 1;
    private boolean dirty = false;
    private Context context;
    private ArrayList<VideoBucketContentsData> items;
    private Refreshable pagingListener;
    private ResultCallback2 itemClickListener;
    private boolean placeholderActive = false;
    /**
     * Label sent with every analytics event from the click handlers; the handlers read it when
     * tapped, so setScreenName also affects rows already bound.
     */
    private String screenName = "Home Videos Screen";
    /**
     * Read only when a placeholder row (null _id) is bound: true shows the progress bar, false
     * shows the error layout whose tap calls pagingListener.onRefresh2().
     */
    private boolean loading = true;//initially we don't have data, so we use loading placeholder
    /**
     * Passed to comment, share and like tracking for videos and to the share dialog for polls;
     * poll comments and poll like tracking use the item's own code instead.
     */
    private final String bucketCode;
    /**
     * Used only as the BUCKET_ID extra when a poll opens the comments screen; video rows send the
     * item's bucket_id instead.
     */
    private String bucketId;


    public FeedAdapter3(Refreshable pagingListener, Context context, ResultCallback2 itemClickListener, String bucketCode, String bucket_id) {
        this.context = context;
        this.bucketCode = bucketCode;
        // The list starts empty, so getItemCount is 0 until addItem or appendPlaceholder is
        // called.
        items = new ArrayList<>();
        this.pagingListener = pagingListener;
        this.itemClickListener = itemClickListener;
        this.bucketId = bucket_id;
        // With stable ids off, RecyclerView does not use getItemId to match holders to items, so
        // the position-based id below has no effect on recycling.
        setHasStableIds(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than POLL inflates the video layout, so POST and anything
        // unexpected share VideoViewHolder.
        switch (viewType) {
            case POLL:
                View viewPoll = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_poll, parent, false);
                return new PollViewHolder(viewPoll);
            default:
                View viewPost = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_item_videos, parent, false);
                return new VideoViewHolder(viewPost);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (this.items != null) {
            final VideoBucketContentsData data = items.get(position);

            // The view type is recomputed from the same item, so the cast below matches the holder
            // class that onCreateViewHolder made for that type.
            switch (getItemViewType(position)) {
                case POLL:
                    bindPollItem((PollViewHolder) holder, data);
                    break;
                default:
                    bindVideoItem((VideoViewHolder) holder, position, data);
            }
        }
    }

    /**
     * Binds the video list item.
     */
    private void bindVideoItem(VideoViewHolder holder, int position, final VideoBucketContentsData data) {
        // A non-null _id marks real content; an item with a null _id, such as the empty one
        // appendPlaceholder adds, is drawn as a placeholder row instead.
        if(data._id!= null)
        {
            // All three visibilities are set on every bind because a recycled holder may have last
            // shown a placeholder or a card.
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreError.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            fillVideoDetails(holder, position, data);
        }else{
            //placeholder item, but which state?
            if(loading)
            {
                holder.loadMoreProgress.setVisibility(View.VISIBLE);//show progress-bar
                holder.loadMoreError.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            }else{
                holder.loadMoreProgress.setVisibility(View.GONE);
                holder.loadMoreError.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.GONE);
                // The retry listener is attached on each bind of the error state; a tap asks the
                // paging listener to reload through onRefresh2().
                holder.loadMoreError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagingListener.onRefresh2();
                    }
                });
            }
        }
    }

    /**
     * Binds the Poll list item.
     */
    private void bindPollItem(PollViewHolder holder, final VideoBucketContentsData data) {
        // Same placeholder rule as bindVideoItem, applied to a poll-typed item: a null _id shows
        // progress or the retry error instead of the poll layout.
        if(data._id!= null)
        {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreError.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.VISIBLE);
            bindPollDetails(holder, data);
        }else{
            //placeholder item, but which state?
            if(loading)
            {
                holder.loadMoreProgress.setVisibility(View.VISIBLE);//show progress-bar
                holder.loadMoreError.setVisibility(View.GONE);
                holder.pollLayout.setVisibility(View.GONE);
            }else{
                holder.loadMoreProgress.setVisibility(View.GONE);
                holder.loadMoreError.setVisibility(View.VISIBLE);
                holder.pollLayout.setVisibility(View.GONE);
                // Tapping the error layout triggers the same onRefresh2() reload as the video
                // placeholder.
                holder.loadMoreError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagingListener.onRefresh2();
                    }
                });
            }
        }
    }

    /**
     * Binds the Poll data and its interactions.
     */
    private void bindPollDetails(final PollViewHolder holder, final VideoBucketContentsData data) {
        // Runs first so the overlay, lock views, report icon and poll image are set before the
        // text fields and handlers below.
        applyPollLock(data, holder);

        // When this field is null the text is not touched, so the view keeps whatever it showed
        // when the holder was last bound.
        if (data.date_diff_for_human != null) {
            holder.timelineText.setText(data.date_diff_for_human);
        }

        // Rejects the literal string "null" as well as null and empty; otherwise bodyText keeps
        // its earlier text.
        if (data.name != null && !data.name.equals("null") && data.name.length() > 0) {
            holder.bodyText.setText(data.name);
        }

        if (data.web_label != null && data.web_label.length() > 0) {
            holder.webLinkText.setVisibility(View.VISIBLE);
            holder.webLinkText.setText(TextHelper.styleTitle(data.web_label));
        } else {
            holder.webLinkText.setVisibility(View.GONE);
        }

        // Only an all-digit string is parsed. Content liked on this device shows one more than the
        // stored count, so "41" displays as formatCount(42); a missing or non-numeric count shows
        // "0" and leaves the like icon as it was.
        if (data.like_count != null && data.like_count.matches("\\d+")) {
            String formattedLikeCount;
            if (AppUtils.isContentLiked(data._id)) {
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                Long likeCountWithLocal = Long.parseLong(data.like_count) + 1;
                formattedLikeCount = AppUtils.formatCount(likeCountWithLocal);
            } else {
                formattedLikeCount = AppUtils.formatCount(Long.parseLong(data.like_count));
                holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            }

            holder.likeCountText.setText(formattedLikeCount);

        } else {
            holder.likeCountText.setText("0");
        }

        // A missing or non-numeric comment count leaves the earlier text in place.
        if (data.comment_count != null && data.comment_count.matches("\\d+")) {
            String formattedCommentCount = AppUtils.formatCount(Long.parseLong(data.comment_count));
            holder.commentCountText.setText(formattedCommentCount);
        }

        // Setup the options poll
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
        holder.optionList.setLayoutManager(layoutManager);
        holder.optionList.setNestedScrollingEnabled(false);
        holder.optionList.setHasFixedSize(true);

        // Adapter
        final PollOptionAdapter adapter = new PollOptionAdapter(context, CacheManager.getInstance().getPollOptions(data._id));
        adapter.setExpired(data.is_expired);
        adapter.setExpiredAt(data.expired_at);
        adapter.setTotalVotes(data.total_votes);

        holder.optionList.setAdapter(adapter);
        // Posts a second notifyDataSetChanged on the option adapter one second after binding,
        // which makes the option list rebind its rows again at that point.
        holder.optionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 1000);

        // Interactions
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network, rapid-click guard, login, then whether this device
                // already liked the poll; only the last path changes anything.
                if (AppUtils.isNetworkAvailable(context)) {

                    if (!AppUtils.isRapidClick()) {
                        // Check for login
                        if (!SessionManager.getInstance().hasUserDetails()) {
                            AppUtils.sendAnalyticsEvent(screenName, "Like : " + data._id, "Not Logged In");
                            AppUtils.showLoginPromptDialog(context);
                            // Null coins, the free case, is tracked as 0.
                            AnalyticsTracker.trackLike(data._id, data.code, parseCoins(data.coins), "Failed", "Not Logged In");
                        } else {

                            // Content like if not liked yet
                            if (!AppUtils.isContentLiked(data._id)) {
                                // Shows "1" when the stored count is 0 or 1, otherwise the stored
                                // count unchanged, e.g. "5" shows formatCount(5) and "0" shows
                                // "1".
                                String newStr = "1";
                                Long likeCountWithLocal;

                                if (data.like_count != null && data.like_count.matches("\\d+")) {
                                    likeCountWithLocal = Long.parseLong(data.like_count);
                                } else {
                                    likeCountWithLocal = 0L;
                                }

                                if (likeCountWithLocal > 1) {
                                    newStr = AppUtils.formatCount(likeCountWithLocal);
                                }


                                holder.likeCountText.setText(newStr);
                                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                                // The full rebind happens on a later layout pass, after
                                // addLikedContentId below has run, so the row is redrawn through
                                // the liked branch showing like_count + 1.
                                notifyDataSetChanged();

                                AnalyticsTracker.trackLike(data._id, data.code, parseCoins(data.coins), "Success", "");

                                // Recording the id locally is what makes isContentLiked true, so a
                                // second tap on this poll skips the like block.
                                AppUtils.addLikedContentId(data._id);

                                // The server call runs after the local update; the success
                                // analytics event is sent only from its completion callback.
                                AppUtils.likeContent(data._id, screenName, true, new AppUtils.OnTaskCompletedListener() {
                                    @Override
                                    public void onTaskCompleted() {
                                        AppUtils.sendAnalyticsEvent(screenName, "Like : " + data._id, "Success");
                                    }
                                });
                            }
                        }
                    }
                } else {
                    AnalyticsTracker.trackLike(data._id, data.code, parseCoins(data.coins), "Failed", "No Internet");
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRapidClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }

                    // The comments screen gets the poll _id, the item's code as BUCKET_CODE and
                    // the adapter's bucketId as BUCKET_ID.
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", bucketId));

                    ImageLoader.pulseImage(holder.commentIcon);
                }
            }
        });


        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AppUtils.isRapidClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + data.name, "Shared");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + data._id, "Shared");
                    }

                    try {
                        // The dialog opens only when the item at the holder's current position has
                        // a video cover; if getAdapterPosition returns -1, get throws and the
                        // catch below swallows it, so no dialog is shown.
                        if (items.get(holder.getAdapterPosition()).video_cover != null) {

                            // A null id is passed as an empty string; title and image come from
                            // the shared helpers below.
                            String pollId = data._id != null ? data._id : "";
                            String title = getDisplayTitle(data);
                            String imageUrl = resolveCoverUrl(data);
                            ShareDialog shareDialog = new ShareDialog(context, pollId, bucketCode, title, imageUrl, "video");
                            shareDialog.show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // The share icon pulses whether or not a dialog was opened.
                    ImageLoader.pulseImage(holder.shareIcon);
                }
            }
        });

        holder.pollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poll image, the paid lock layout and the overlay all report result code 0
                // with the holder's current position and the whole list to the item click
                // listener.
                itemClickListener.onResult(0, holder.getAdapterPosition(), items);
            }
        });

        holder.webLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty web_url shows the generic error toast instead of opening a link.
                if (data.web_url != null && data.web_url.length() > 0) {
                    AppUtils.openWebLink(context, data.web_url, "");

                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });


        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The report menu is offered only when the app config lists report tags; otherwise
                // a dismissable error dialog is shown.
                if (SessionManager.getInstance().getAppConfig().reported_tags != null && SessionManager.getInstance().getAppConfig().reported_tags.size() > 0) {
                    AppUtils.showReportMenu(context, data._id, "Report an issue", holder.reportIcon);
                } else {
                    AppUtils.showDismissableMessageDialog(context, context.getString(R.string.str_something_wrong));
                }

            }
        });

        holder.paidLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    itemClickListener.onResult(0, holder.getAdapterPosition(), items);
            }
        });

        holder.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onResult(0, holder.getAdapterPosition(), items);
            }
        });


    }

    /**
     * Chooses among three lock states by coins: a positive amount shows unlocked if purchased and
     * locked if not, while null, zero or negative is free. E.g. "10" unpurchased is locked and "0"
     * is free. A non-numeric coins string makes Integer.parseInt throw.
     */
    private void applyPollLock(
            VideoBucketContentsData data,
            PollViewHolder holder) {

        /* Cost check */
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {

            /* Purchased → Unlocked Poll */
            if (AppUtils.isContentPurchased(data._id)) {
                showUnlockedPoll(data, holder);

                /* Not purchased → Locked Poll */
            } else {
                showLockedPoll(data, holder);
            }

        } else {
            /* Free Poll */
            showFreePoll(data, holder);
        }
    }

    /**
     * Hides every lock view and the overlay. The report icon is shown when the user is logged in;
     * when logged out its visibility is left as it was.
     */
    private void showFreePoll(
            VideoBucketContentsData data,
            PollViewHolder holder) {

        holder.paidLockLayout.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.GONE);

        // Hide overlay
        holder.overlay.setVisibility(View.GONE);

        // Report
        if (SessionManager.getInstance().hasUserDetails()) {
            holder.reportIcon.setVisibility(View.VISIBLE);
        }

        // Missing player type falls back to "internal" and missing cover or embed code to empty
        // strings; polls pass no progress view.
        ImageLoader.loadVideoThumbnailWithProgress(
                holder.pollImage,
                data.player_type != null ? data.player_type : "internal",
                (data.video_cover != null) ? data.video_cover : "",
                (data.embed_code != null) ? data.embed_code : "",
                null
        );
    }

    /**
     * Shows the overlay and the premium button while keeping the paid lock and unlocked layouts
     * hidden; the overlay's click reports the item to the click listener.
     */
    private void showLockedPoll(
            VideoBucketContentsData data,
            PollViewHolder holder) {
        // Locked poll shows overlay
        holder.overlay.setVisibility(View.VISIBLE);

        holder.paidLockLayout.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.VISIBLE);
        holder.unlockedLayout.setVisibility(View.GONE);

        holder.costText.setText("Tap to unlock");

        // Stores the string "true" in the locked field of the list entry at the holder's adapter
        // position, which is how the lock state reaches callers of getItems.
        items.get(holder.getAdapterPosition()).locked = "true";

        // Report icon
        if (SessionManager.getInstance().hasUserDetails()) {
            // A logged-in user cannot report a locked poll; when logged out the icon's visibility
            // is not changed.
            holder.reportIcon.setVisibility(View.GONE);
        }

        ImageLoader.loadVideoThumbnailWithProgress(
                holder.pollImage,
                data.player_type != null ? data.player_type : "internal",
                (data.video_cover != null) ? data.video_cover : "",
                (data.embed_code != null) ? data.embed_code : "",
                null
        );
    }

    /**
     * Purchased paid poll: overlay, lock and premium views hidden, unlocked badge shown.
     */
    private void showUnlockedPoll(
            VideoBucketContentsData data,
            PollViewHolder holder) {

        holder.overlay.setVisibility(View.GONE);
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.VISIBLE);

        // Marks the list entry as unlocked with the string "false", mirroring showLockedPoll.
        items.get(holder.getAdapterPosition()).locked = "false";


        // Report
        if (SessionManager.getInstance().hasUserDetails()) {
            holder.reportIcon.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadVideoThumbnailWithProgress(
                holder.pollImage,
                data.player_type != null ? data.player_type : "internal",
                (data.video_cover != null) ? data.video_cover : "",
                (data.embed_code != null) ? data.embed_code : "",
                null
        );

        holder.paidLockLayout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts placeholder rows too, since they are ordinary entries in items.
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The type comparison is case-sensitive, so "Poll" would bind as a video.
        if (items.get(position) != null && items.get(position).type != null && items.get(position).type.equals("poll")) {
            return POLL;
        }
        return POST;
    }


    /**
     * Fills the Video data in the card.
     */
    private void fillVideoDetails(final VideoViewHolder holder, final int position, final VideoBucketContentsData data) {
        // Name is preferred over caption; when both are null or empty, nameText keeps its earlier
        // text.
        holder.loadMoreProgress.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);
        /*-- Video name and Caption--*/
        if (data.name != null && data.name.length() > 0) {
            ViewHelper.setTextOrHide(holder.nameText, "" + (data.name != null ? data.name : ""));

        } else if (data.caption != null && data.caption.length() > 0) {
            ViewHelper.setTextOrHide(holder.nameText, "" + (data.caption != null ? data.caption : ""));
        }

        /*Show Duration */
        if (data.duration != null && data.duration.length() > 0) {
            holder.durationText.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(holder.durationText, data.duration);

        } else if (data.caption != null && data.caption.length() > 0) {
            holder.durationText.setVisibility(View.GONE);

        }

        // The views row is hidden when the count is null or zero, otherwise shown with the
        // formatted number.
        if (data.views != null && data.views != 0) {
            holder.viewsLayout.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(holder.viewsCountText, "" + AppUtils.formatCount(data.views));
        } else {
            holder.viewsLayout.setVisibility(View.GONE);
        }

        // Applied before counts so the lock badges and thumbnail load start before text fields are
        // filled.
        applyVideoLock(data, holder);

        /* ================= Counts and Actions ================= */
        try {
            // A missing or non-numeric count is shown as 0.
            ViewHelper.setTextOrHide(holder.commentCountText,
                    AppUtils.formatCount(parseCount(data.comment_count)));

            ViewHelper.setTextOrHide(holder.likeCountText,
                    AppUtils.formatCount(parseCount(data.like_count)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Comment visibility */
        if (data.is_commentbox_enable != null
                && data.is_commentbox_enable.length() > 0
                && data.is_commentbox_enable.equalsIgnoreCase("false")) {

            // The count is made INVISIBLE, keeping its space, while the comment layout is removed
            // with GONE.
            holder.commentCountText.setVisibility(View.INVISIBLE);
            holder.commentLayout.setVisibility(View.GONE);

        } else {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
        }

        ViewHelper.setTextOrHide(
                holder.dateTimeText,
                (data.date_diff_for_human != null) ? data.date_diff_for_human : ""
        );

        // The web link text is shown only when a label exists and is styled by TextHelper.
        if (data.web_label != null && data.web_label.length() > 0) {
            holder.webLinkText.setVisibility(View.VISIBLE);
            holder.webLinkText.setText(TextHelper.styleTitle(data.web_label));

        } else {
            holder.webLinkText.setVisibility(View.GONE);
        }

        // Like state
        if (AppUtils.isContentLiked(data._id)) {
            // Content liked on this device shows one more than like_count, so "41" displays as
            // formatCount(42). A missing or non-numeric like_count counts as 0 here.
            holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
            long likeCountWithLocal = parseCount(data.like_count) + 1;
            ViewHelper.setTextOrHide(holder.likeCountText, AppUtils.formatCount(likeCountWithLocal));

        } else {
            // When not liked, the icon is reset but the count text stays as set above from
            // like_count without the local +1.
            holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
        }
        // Album indicators


        holder.albumIcon.setVisibility(
                (data.is_album != null && data.is_album.length() > 0 && data.is_album.equalsIgnoreCase("true"))
                        ? View.VISIBLE
                        : View.GONE
        );
        holder.albumCountText.setVisibility(
                (data.is_album != null && data.is_album.length() > 0 && data.is_album.equalsIgnoreCase("true"))
                        ? View.VISIBLE
                        : View.GONE
        );

        // The child count is written even when the album views are hidden.
        ViewHelper.setTextOrHide(
                holder.albumCountText,
                "" + data.childrenCount
        );


        // Populate Actions
        bindVideoActions(holder, data, position);
    }


    /**
     * Same three-way coin rule as applyPollLock: positive and purchased is unlocked, positive and
     * not purchased is locked, null, zero or negative is free; non-numeric coins throws.
     */
    private void applyVideoLock(
            VideoBucketContentsData data,
            VideoViewHolder holder) {
        /* Cost check */
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {

            /* Purchased → Unlocked Video */
            if (AppUtils.isContentPurchased(data._id)) {
                showUnlockedVideo(data, holder);

                /* Not purchased → Locked Video */
            } else {
                showLockedVideo(data, holder);
            }

        } else {
            /* Free Video */
            showFreeVideo(data, holder);
        }
    }

    /**
     * Free video keeps the unlocked badge INVISIBLE, so it still takes up space, and hides the
     * premium button.
     */
    private void showFreeVideo(
            VideoBucketContentsData data,
            VideoViewHolder holder) {
        holder.unlockedLayout.setVisibility(View.INVISIBLE);


        // Report
        if (SessionManager.getInstance().hasUserDetails()) {
            holder.reportIcon.setVisibility(View.VISIBLE);
        }

        // Unlike polls, video thumbnails pass mainProgress so the loader can drive the progress
        // bar.
        ImageLoader.loadVideoThumbnailWithProgress(
                holder.thumbnailImage,
                data.player_type != null ? data.player_type : "internal",
                (data.video_cover != null) ? data.video_cover : "",
                (data.embed_code != null) ? data.embed_code : "",
                holder.mainProgress
        );

        holder.premiumButton.setVisibility(View.GONE);

        // Age rating
        showAgeRestriction(data, holder);
    }

    /**
     * Locked video shows the premium button and hides the unlocked badge; the paid lock layout is
     * not touched here.
     */
    private void showLockedVideo(
            VideoBucketContentsData data,
            VideoViewHolder holder) {

        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        // Writes "true" into the list entry's locked field, as showLockedPoll does.
        items.get(holder.getAdapterPosition()).locked = "true";


        // Show premium lock
        holder.premiumButton.setVisibility(View.VISIBLE);


        // Age rating
        showAgeRestriction(data, holder);

        // Report
        if (SessionManager.getInstance().hasUserDetails()) {
            // A logged-in user cannot report a locked video; logged out, the icon's visibility is
            // unchanged.
            holder.reportIcon.setVisibility(View.GONE);
        }

        ImageLoader.loadVideoThumbnailWithProgress(
                holder.thumbnailImage,
                data.player_type != null ? data.player_type : "internal",
                (data.video_cover != null) ? data.video_cover : "",
                (data.embed_code != null) ? data.embed_code : "",
                holder.mainProgress
        );

    }

    /**
     * Purchased paid video shows the unlocked badge and hides the premium button and paid lock
     * layout.
     */
    private void showUnlockedVideo(
            VideoBucketContentsData data,
            VideoViewHolder holder) {

        holder.unlockedLayout.setVisibility(View.VISIBLE);
        holder.premiumButton.setVisibility(View.GONE);
        // Records the unlocked state on the list entry as the string "false".
        items.get(holder.getAdapterPosition()).locked = "false";


        // Report
        if (SessionManager.getInstance().hasUserDetails()) {
            holder.reportIcon.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadVideoThumbnailWithProgress(
                holder.thumbnailImage,
                data.player_type != null ? data.player_type : "internal",
                (data.video_cover != null) ? data.video_cover : "",
                (data.embed_code != null) ? data.embed_code : "",
                holder.mainProgress
        );
        holder.paidLockLayout.setVisibility(View.GONE);

        showAgeRestriction(data, holder);

    }

    private void showAgeRestriction(
            VideoBucketContentsData data,
            VideoViewHolder holder) {

        // TextUtils.isEmpty covers both null and "", so either hides the rating label.
        if (!TextUtils.isEmpty(data.age_restriction_label)) {

            holder.ratingText.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(holder.ratingText, "" + data.age_restriction_label);

        } else {
            holder.ratingText.setVisibility(View.GONE);
        }
    }

    /**
     * Some handlers read items with the position captured at bind time, others with
     * holder.getAdapterPosition() at tap time; after inserts or removals without a rebind these
     * can point at different entries.
     */
    private void bindVideoActions(final VideoViewHolder holder,
                                  final VideoBucketContentsData data, final int position) {

        holder.likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports result code 0 with the bind-time position and the whole list to the item
                // click listener.
                itemClickListener.onResult(0, position, items);

            }
        });

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same order as the poll like: network, rapid-click guard, login, then the local
                // liked check.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (!AppUtils.isRapidClick()) {
                        if (!SessionManager.getInstance().hasUserDetails()) {
                            // Null coins, the free case, is tracked as 0.
                            AnalyticsTracker.trackLike(data._id, bucketCode, parseCoins(data.coins), "Failed", "Not Logged In");
                            AppUtils.sendAnalyticsEvent(screenName, "Like : " + items.get(position)._id, "Not Logged In");
                            AppUtils.showLoginPromptDialog(context);
                        } else {
                            // Only content not already liked on this device is processed, so
                            // repeated taps do nothing after the first success.
                            if (!AppUtils.isContentLiked(items.get(position)._id)) {
                                Long likeCountWithLocal;
                                if (items.get(position).like_count != null && items.get(position).like_count.matches("\\d+")) {
                                    likeCountWithLocal = Long.parseLong(items.get(position).like_count);
                                } else {
                                    likeCountWithLocal = 0L;
                                }

                                // Adds the new like before display, so "41" shows formatCount(42)
                                // and a missing or non-numeric count shows "1".
                                likeCountWithLocal = likeCountWithLocal + 1;

                                String newStr = "1";
                                if (likeCountWithLocal > 1) {
                                    newStr = AppUtils.formatCount(likeCountWithLocal);
                                }

                                holder.likeCountText.setText(newStr);
                                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                                AnalyticsTracker.trackLike(data._id, bucketCode, parseCoins(data.coins), "Success", "");
                                // Records the like locally before the server call so the liked
                                // branch of fillVideoDetails applies on the next bind.
                                AppUtils.addLikedContentId(items.get(position)._id);
                                ImageLoader.pulseImage(holder.likeIcon);
                                // The success analytics event waits for the server call's
                                // completion callback.
                                AppUtils.likeContent(items.get(position)._id, screenName, true, new AppUtils.OnTaskCompletedListener() {
                                    @Override
                                    public void onTaskCompleted() {
                                        AppUtils.sendAnalyticsEvent(screenName, "Like : " + items.get(position)._id, "Success");
                                    }
                                });
                            }
                        }
                    }

                } else {
                    // Without network the failure is tracked, a toast is shown and an event is
                    // sent labelled by name, or by _id when there is no name.
                    AnalyticsTracker.trackLike(data._id, bucketCode, parseCoins(data.coins), "Failed", "No Internet");

                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Like : " + data.name, "No Internet");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Like : " + data._id, "No Internet");
                    }
                }
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");

                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }

                    ImageLoader.pulseImage(holder.commentIcon);
                    // CONTENT_ID and BUCKET_ID come from the list entry at the holder's current
                    // position; BUCKET_CODE is the adapter's bucketCode.
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", items.get(holder.getAdapterPosition())._id)
                            .putExtra("BUCKET_CODE", bucketCode)
                            .putExtra("BUCKET_ID", items.get(holder.getAdapterPosition()).bucket_id));
                }
            }
        });

        // Tapping the comment count opens the same comments screen as the comment layout, without
        // pulsing the icon.
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {

                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", items.get(holder.getAdapterPosition())._id)
                            .putExtra("BUCKET_CODE", bucketCode)
                            .putExtra("BUCKET_ID", items.get(holder.getAdapterPosition()).bucket_id));
                }
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {

                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + data.name, "Shared");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + data._id, "Shared");
                    }

                    ImageLoader.pulseImage(holder.shareIcon);
                    // The share dialog opens only when the entry at the holder's current position
                    // has a video cover; title and image come from getDisplayTitle and
                    // resolveCoverUrl.
                    if (items.get(holder.getAdapterPosition()).video_cover != null && items.get(holder.getAdapterPosition()).video_cover != null) {
                        String id = data._id != null ? data._id : "";
                        String title = getDisplayTitle(data);
                        String imageUrl = resolveCoverUrl(data);
                        ShareDialog shareDialog = new ShareDialog(context, id, bucketCode, title, imageUrl, "video");
                        shareDialog.show();

                    }

                    // Share analytics are sent even when no dialog was shown; null coins is
                    // tracked as 0.
                    AnalyticsTracker.trackShare(data._id, bucketCode, parseCoins(data.coins));
                    // Runs after trackShare, so every tap that passes the rapid-click guard logs a
                    // share.
                    AnalyticsLogger.logShare(data._id, bucketCode);

                }

            }
        });

        holder.webLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the bind-time position; a missing or empty web_url shows the generic error
                // toast.
                if (items != null && items.get(position).web_url != null && items.get(position).web_url.length() > 0) {
                    Intent intent = new Intent(context, WebLinkActivity.class);
                    intent.putExtra("url", items.get(position).web_url);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity; CLEAR_TOP reuses an existing WebLinkActivity in that task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((context)).startActivity(intent);

                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });


        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same rule as for polls: the report menu needs report tags in the app config,
                // otherwise an error dialog is shown.
                if (SessionManager.getInstance().getAppConfig().reported_tags != null && SessionManager.getInstance().getAppConfig().reported_tags.size() > 0) {
                    AppUtils.showReportMenu(context, data._id, "Report an issue", holder.reportIcon);
                } else {
                    AppUtils.showDismissableMessageDialog(context, context.getString(R.string.str_something_wrong));
                }

            }
        });


    }

    /**
     * Rebinds every row so a placeholder already on screen switches between the spinner and the
     * retry layout at once.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }


    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Returns the position itself, e.g. 3 for the fourth row.
     */
    @Override
    public long getItemId(int position) {
        // The id is the adapter position; stable ids are off, so it is not used to match holders
        // to items.
        return position;
    }

    /**
     * Appends at the end and notifies a single insertion at the new last index, e.g. index 4 when
     * the list had 4 entries.
     */
    public void addItem(VideoBucketContentsData menu) {
        items.add(menu);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Sends one insertion notification per item; a null list throws when iterated.
     */
    public void addItems(List<VideoBucketContentsData> menus) {
        for (VideoBucketContentsData menu : menus) addItem(menu);
    }

    /**
     * indexOf uses equals and removes only the first match; an item not in the list changes
     * nothing.
     */
    public void removeItem(VideoBucketContentsData menu) {
        int index = items.indexOf(menu);
        if(index > -1)
        {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Removes from the front one at a time, each with its own notifyItemRemoved(0), until the list
     * is empty.
     */
    public void clearItems() {
        placeholderActive = false;
        while (getItemCount() > 0) removeItem(getItem(0));
    }

    public VideoBucketContentsData getItem(int position) {
        return items.get(position);
    }

    /**
     * Adds an empty item whose _id is null, which the bind methods draw as a loading or error row.
     */
    public void appendPlaceholder() {
        placeholderActive = true;
        addItem(new VideoBucketContentsData());
    }

    /**
     * Only the last entry is checked and removed only if its _id is null; on an empty list index
     * is -1 and getItem throws IndexOutOfBoundsException.
     */
    public void removePlaceholder() {
        int index = items.size() - 1;
        VideoBucketContentsData data = getItem(index);
        if(data != null && data._id== null)
        {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it bypass the notify calls.
     */
    public ArrayList<VideoBucketContentsData> getItems() {
        return items;
    }

    /* ================= Common Helpers ================= */

    private String resolveCoverUrl(VideoBucketContentsData data) {
        // Starts from the artist's xsmall photo and overrides it by type: a photo uses
        // photo_cover, a video uses video.small and a free poll tries both; any other or null type
        // keeps the artist photo.
        String imageUrl = "";
        if (SessionManager.getInstance().artistConfig.artist.photo.getXsmall() != null) {
            imageUrl = SessionManager.getInstance().artistConfig.artist.photo.getXsmall();
        }

        if (data.type != null) {
            switch (data.type) {
                // Paid polls are detected with Integer.parseInt, so a non-numeric coins string
                // throws here.
                case "poll":
                    // Paid polls keep the artist photo
                    if (data.coins == null || Integer.parseInt(data.coins) == 0) {
                        // Free polls prefer photo_cover and fall back to video.small; that
                        // fallback applies only when data.video is set.
                        if (data.photo_cover != null) {
                            imageUrl = data.photo_cover;
                        } else if (data.video != null && data.video.small != null) {
                            imageUrl = data.video.small;
                        }
                    }
                    break;

                // A photo without photo_cover keeps the artist photo.
                case "photo":
                    if (data.photo_cover != null) {
                        imageUrl = data.photo_cover;
                    }
                    break;

                // A video without video.small keeps the artist photo.
                case "video":
                    if (data.video != null && data.video.small != null) {
                        imageUrl = data.video.small;
                    }
                    break;
            }
        }

        return imageUrl;
    }

    /**
     * Caption wins whenever it is non-null, even if empty; otherwise the name, or "" when both are
     * null.
     */
    private String getDisplayTitle(VideoBucketContentsData data) {
        String title = (data.name != null) ? data.name : "";
        return (data.caption != null) ? data.caption : title;
    }

    /**
     * Null coins, the free case, gives 0; a non-numeric string makes Long.parseLong throw
     * NumberFormatException.
     */
    private static long parseCoins(String coins) {
        return coins == null ? 0L : Long.parseLong(coins);
    }

    /**
     * Accepts only all-digit strings and returns 0 otherwise, e.g. "12" gives 12 while "", "1.2"
     * and null give 0; a digit string beyond the long range still throws NumberFormatException.
     */
    private static long parseCount(String count) {
        return (count != null && count.matches("\\d+")) ? Long.parseLong(count) : 0L;
    }

    /* ================= VIDEO VIEW HOLDER ================= */

    class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnailImage;
        private TextView dateTimeText;
        private TextView nameText;
        private ProgressBar mainProgress;
        private TextView durationText;
        private TextView ratingText;
        private RelativeLayout paidLockLayout;
        private TextView premiumButton;
        private TextView costText;
        private ImageView reportIcon;
        private TextView webLinkText;
        private LinearLayout commentLayout;
        private ImageView commentIcon;
        private TextView commentCountText;
        private LinearLayout likeLayout;
        private TextView likeCountText;
        private ImageView likeIcon;
        private LinearLayout shareLayout;
        private ImageView shareIcon;
        private TextView shareCountText;
        private LinearLayout viewsLayout;
        private TextView viewsCountText;
        private ImageView unlockedIcon;
        private ImageView albumIcon;
        private ImageView playIcon;
        private SquareRelativeLayout unlockedLayout;
        private TextView albumCountText;
        /**
         * Holds the real card content; bindVideoItem shows it for real items and hides it for
         * placeholders.
         */
        private LinearLayout cardView;
        /**
         * Progress bar shown only for a placeholder while loading is true.
         */
        private ProgressBar loadMoreProgress;
        /**
         * Retry layout shown only for a placeholder after loading turns false.
         */
        private LinearLayout loadMoreError;

        /**
         * Looks up every child view once per holder so binds can reuse the references.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);


            unlockedIcon = itemView.findViewById(R.id.iv_unlocked);
            albumIcon = itemView.findViewById(R.id.iv_is_album);
            playIcon = itemView.findViewById(R.id.ivPlayVideo);
            unlockedLayout = itemView.findViewById(R.id.relative_unlocked);
            albumCountText = itemView.findViewById(R.id.tv_album_count);
            cardView = itemView.findViewById(com.fans.florasainiapp.R.id.card_view);
            loadMoreProgress = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            // Card and error layout start hidden; bindVideoItem sets both again on every bind.
            cardView.setVisibility(View.GONE);
            loadMoreError = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            thumbnailImage = itemView.findViewById(R.id.iv_videos_thumbnail);
            dateTimeText = itemView.findViewById(R.id.tvDateTime);
            nameText = itemView.findViewById(R.id.tv_videoName);
            mainProgress = itemView.findViewById(R.id.main_progress);
            durationText = itemView.findViewById(com.fans.florasainiapp.R.id.tv_duration);
            ratingText = itemView.findViewById(R.id.tv_content_rating);
            paidLockLayout = itemView.findViewById(R.id.relative_paid_lock);
            premiumButton = itemView.findViewById(R.id.tv_premium_button);
            costText = itemView.findViewById(R.id.tv_content_cost);
            reportIcon = itemView.findViewById(R.id.iv_report);
            webLinkText = itemView.findViewById(R.id.tv_web_link);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            commentCountText = itemView.findViewById(R.id.tv_comment_count);
            likeLayout = itemView.findViewById(R.id.ll_like_inner);
            likeCountText = itemView.findViewById(R.id.tvLikesCount);
            likeIcon = itemView.findViewById(com.fans.florasainiapp.R.id.iv_like);
            shareLayout = itemView.findViewById(com.fans.florasainiapp.R.id.ll_share);
            shareIcon = itemView.findViewById(R.id.iv_share);
            shareCountText = itemView.findViewById(R.id.tv_share_count);
            viewsLayout = itemView.findViewById(R.id.ll_views);
            viewsCountText = itemView.findViewById(R.id.tvViewsCount);


        }
    }

    /* ================= POLL VIEW HOLDER ================= */

    class PollViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        ImageView pollImage;
        TextView titleText;
        TextView timelineText;
        TextView bodyText;
        RecyclerView optionList;
        TextView likeCountText;
        LinearLayout likeLayout;
        ImageView likeIcon;
        TextView commentCountText;
        LinearLayout commentLayout;
        LinearLayout shareLayout;
        ImageView shareIcon;
        ImageView commentIcon;
        TextView shareCountText;
        TextView webLinkText;
        RelativeLayout paidLockLayout;
        TextView premiumButton;
        SquareRelativeLayout unlockedLayout;
        /**
         * Covers a locked poll; shown only by showLockedPoll, and its tap reports the item to the
         * click listener.
         */
        View overlay;
        ImageView videoIndicator;
        TextView costText;
        LinearLayout viewsLayout;
        TextView viewsCountText;
        ImageView reportIcon;
        LinearLayout loadMoreError;
        LinearLayout pollLayout;
        ProgressBar loadMoreProgress;

        /**
         * Looks up child views once; the views row is always hidden for polls, and the error and
         * poll layouts stay hidden until bindPollItem sets them.
         */
        public PollViewHolder(View itemView) {
            super(itemView);

            costText = itemView.findViewById(R.id.tv_content_cost);
            profileImage = itemView.findViewById(R.id.iv_poll_profile_pic);
            pollImage = itemView.findViewById(R.id.iv_poll_image);
            titleText = itemView.findViewById(R.id.tv_poll_title);
            timelineText = itemView.findViewById(R.id.tv_poll_timeline);
            bodyText = itemView.findViewById(R.id.tv_poll_body);
            webLinkText = itemView.findViewById(R.id.tv_web_link_poll);
            optionList = itemView.findViewById(R.id.rcv_poll_option_list);
            paidLockLayout = itemView.findViewById(R.id.relative_paid_lock);
            premiumButton = itemView.findViewById(R.id.tv_premium_button);
            unlockedLayout = itemView.findViewById(R.id.relative_unlocked);
            overlay = itemView.findViewById(R.id.overlay);
            videoIndicator = itemView.findViewById(R.id.iv_poll_video_indicator);
            likeCountText = itemView.findViewById(R.id.tvLikesCount);
            likeLayout = itemView.findViewById(R.id.ll_like_inner);
            likeIcon = itemView.findViewById(com.fans.florasainiapp.R.id.iv_like);
            commentCountText = itemView.findViewById(R.id.tv_comment_count);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            commentIcon = itemView.findViewById(R.id.iv_comment);
            shareLayout = itemView.findViewById(com.fans.florasainiapp.R.id.ll_share);
            shareIcon = itemView.findViewById(R.id.iv_share);
            shareCountText = itemView.findViewById(R.id.tv_share_count);
            viewsLayout = itemView.findViewById(R.id.ll_views);
            viewsCountText = itemView.findViewById(R.id.tvViewsCount);
            // Polls have no view count, and no bind method shows this row again.
            viewsLayout.setVisibility(View.GONE);
            reportIcon = itemView.findViewById(R.id.iv_report_poll);
            loadMoreError = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            pollLayout = itemView.findViewById(R.id.linear_poll);
            // Hidden until bindPollItem shows it for a poll with a non-null _id.
            pollLayout.setVisibility(View.GONE);
            loadMoreProgress = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);

        }
    }


}
