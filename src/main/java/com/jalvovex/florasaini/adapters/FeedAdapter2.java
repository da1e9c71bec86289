/*
 * Backs a RecyclerView feed of BucketContentsData rows of two kinds: poll rows, whose type is
 * "poll", and all other content rows, each with its own layout and view holder. onBindViewHolder
 * routes each row by getItemViewType to bindFeedItem or bindPollItem. A row with a null id is a
 * load-more placeholder: it shows a spinner while the shared loading flag is set and a retry
 * layout otherwise. Real content rows are filled by source-specific binders chosen from substrings
 * of item.source, then by the like, action and comment-box binders, which attach handlers for
 * likes, comments, shares, playback, previews and reports. In the shown code the list changes only
 * through addItem, removeItem and removeLoader (with addItems, clearItems and addLoader calling
 * the first two), and each change posts a matching notify call.
 */
package com.jalvovex.florasaini.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.CommentsActivity;
import com.jalvovex.florasaini.activity.ExoplayerView;
import com.jalvovex.florasaini.activity.YouTubeActivity;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.ReadMoreText;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.utils.AnalyticsLogger;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ShareDialog;
import com.jalvovex.florasaini.utils.TextHelper;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView expects adapter binds and notify calls on the main thread, and the list here is a
 * plain ArrayList. The list-changing methods below therefore belong on that thread too.
 */
public class FeedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the most recent link text built by a source binder. Each bind creates a new
     * SpannableString, so rows bound earlier keep their own instance even though this field is
     * overwritten.
     */
    SpannableString linkText;
    private Context context;
    private List<BucketContentsData> items;
    /**
     * Starts true, so placeholder rows show the spinner until setLoading(false) switches every
     * placeholder to the retry layout.
     */
    private boolean loading = true;
    /**
     * Read once at construction from preferences, with an empty string when no token is stored.
     */
    private String authToken;
    /**
     * One ReadMoreText instance serves every feed row; each bind passes it the target TextView and
     * the text for that row.
     */
    private ReadMoreText linkHelper;
    /**
     * Receives onRefresh2 when the user taps the retry layout of a placeholder row, whether in the
     * feed or the poll layout.
     */
    private Refreshable listener;
    /**
     * Tag for analytics events. It is null until setScreenName is called, and the click handlers
     * read it when tapped, so they send whatever value it holds at that moment.
     */
    private String screenName;
    /**
     * Passed to CommentsActivity as BUCKET_ID from every comment click, in both feed and poll
     * rows.
     */
    private String bucketId;

    public FeedAdapter2(Refreshable listener, Context context, String bucketId) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
        this.bucketId = bucketId;
        authToken = UserPrefs.getInstance().getPreferences()
                .getString("auth_token", "");
        // Also replaces the static AppConstants.sharedPreferences and its editor with the
        // "MyPrefs" file opened in mode 0 (private). Every adapter instance created resets that
        // shared global for all other code that reads it.
        AppConstants.sharedPreferences = context.getSharedPreferences("MyPrefs", 0);
        AppConstants.prefsEditor = AppConstants.sharedPreferences.edit();

        linkHelper = new ReadMoreText.Builder(context)
                .build();
        setHasStableIds(false);

    }

    /**
     * View type 1 inflates the poll layout into a PollViewHolder. Every other value, including 0
     * for placeholders and non-poll content, inflates the feed layout. onBindViewHolder casts the
     * holder using the same test, so the two must stay in step with getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.test_frag_mylife, parent, false);
            return new FeedViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_poll, parent, false);
            return new PollViewHolder(view);
        }
    }

    /**
     * Looks up the item once and dispatches on the same view type used at creation. For example,
     * an item with type "poll" at position 3 arrives here with a PollViewHolder and goes to
     * bindPollItem.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items != null) {
            final BucketContentsData item = items.get(position);
            if (getItemViewType(position) != 1) {
                bindFeedItem((FeedViewHolder) holder, item);
            } else {
                bindPollItem((PollViewHolder) holder, item);
            }
        }
    }

    /**
     * Chooses one of three states from the item and the shared loading flag. A row with an id
     * shows the card and is filled by bindSourceItem. An id-less row shows the spinner while
     * loading is true; otherwise it shows the error layout, whose tap calls listener.onRefresh2.
     * All three views are set each time because holders are recycled and may still carry another
     * row's state.
     */
    private void bindFeedItem(FeedViewHolder holder, final BucketContentsData item) {
        if (item.id != null) {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreError.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);


            bindSourceItem(holder, item);
        } else if (loading) {
            holder.loadMoreProgress.setVisibility(View.VISIBLE);
            holder.loadMoreError.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);

        } else {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreError.setVisibility(View.VISIBLE);
            holder.cardView.setVisibility(View.GONE);

            // The listener is attached on every error bind. Setting it again replaces the earlier
            // one rather than stacking a second.
            holder.loadMoreError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRefresh2();
                }
            });
        }
    }

    /**
     * Follows the same three-state logic as bindFeedItem, with pollLayout in place of the card.
     * Only rows with an id reach bindPollDetails.
     */
    private void bindPollItem(PollViewHolder holder, final BucketContentsData item) {
        if (item.id != null) {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreError.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.VISIBLE);

            bindPollDetails(holder, item);

        } else if (loading) {
            holder.loadMoreProgress.setVisibility(View.VISIBLE);
            holder.loadMoreError.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.GONE);
        } else {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.loadMoreError.setVisibility(View.VISIBLE);
            holder.pollLayout.setVisibility(View.GONE);

            holder.loadMoreError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRefresh2();
                }
            });
        }
    }

    /**
     * Fills a poll row and wires its handlers. Counts come from the item's strings, while the
     * liked state comes from the ids AppUtils stores locally, which is why a liked poll shows the
     * stored count plus one. The option list gets a fresh layout manager and PollOptionAdapter on
     * every bind, built from the options cached under item.id.
     */
    private void bindPollDetails(PollViewHolder holder, final BucketContentsData item) {

        ImageLoader.loadImage(holder.pollImage, AppUtils.getThumbnailUrl(item));
        // The report icon is only ever made visible here, for users whose details are set; this
        // method does not hide it.
        if (SessionManager.getInstance().isUserDetailsSet()) {
            holder.reportIcon.setVisibility(View.VISIBLE);
        }

        if (item.date_diff_for_human != null) {
            holder.timelineText.setText(item.date_diff_for_human);
        }
        // The literal text "null" is treated like a missing name, and bodyText is not written in
        // that case.
        if (item.name != null && !item.name.equals("null") && item.name.length() > 0) {
            holder.bodyText.setText(item.name);
        }

        if (item.web_label != null && item.web_label.length() > 0) {
            holder.webLink.setVisibility(View.VISIBLE);
            holder.webLink.setText(TextHelper.styleTitle(item.web_label));
        } else {
            holder.webLink.setVisibility(View.GONE);
        }

        // Only a string of digits is parsed, so "12" is shown while "", "-3" or "1.2k" fall to
        // "0". When this user has liked the item locally, one is added, so "12" is shown as
        // formatCount(13).
        if (item.like_count != null && item.like_count.matches("\\d+")) {
            String count;
            if (AppUtils.isContentLiked(item.id)) {
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                count = AppUtils.formatCount(Long.valueOf(Long.parseLong(item.like_count) + 1));
            } else {
                count = AppUtils.formatCount(Long.valueOf(Long.parseLong(item.like_count)));
                holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            }
            holder.likesCount.setText(count);
        } else {
            holder.likesCount.setText("0");
        }

        // A non-numeric comment count shows 0.
        if (item.comment_count != null && item.comment_count.matches("\\d+")) {
            String count = AppUtils.formatCount(Long.valueOf(Long.parseLong(item.comment_count)));
            holder.commentCount.setText(count);
        } else {
            holder.commentCount.setText("0");
        }

        // The nested option list does not scroll on its own, so the outer feed handles all
        // scrolling. Fixed size tells it that adapter changes do not alter its own bounds.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        holder.optionList.setLayoutManager(layoutManager);
        holder.optionList.setNestedScrollingEnabled(false);
        holder.optionList.setHasFixedSize(true);

        // A new option adapter is made on every bind. Expiry flag, expiry time and total votes are
        // copied from the item before the adapter is attached.
        final PollOptionAdapter pollAdapter = new PollOptionAdapter(
                context, CacheManager.getInstance().getPollOptions(item.id));
        pollAdapter.setExpired(item.is_expired);
        pollAdapter.setExpiredAt(item.expired_at);
        pollAdapter.setTotalVotes(item.total_votes);
        holder.optionList.setAdapter(pollAdapter);

        // Redraws the option rows once, one second after binding. The runnable holds this bind's
        // adapter, so if the row is rebound within that second, the older adapter is the one
        // refreshed.
        holder.optionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollAdapter.notifyDataSetChanged();
            }
        }, 1000);

        // Nothing happens while offline. Every path that tracks the like parses item.coins as a
        // long, so the click throws if coins is null or not a whole number.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(context)) {
                    // A click too soon after the previous one is recorded as a failed like, with
                    // the reason text "No Internet", and goes no further.
                    if (AppUtils.isRapidClick()) {
                        AnalyticsTracker.trackLike(item.id, item.code,
                                Long.parseLong(item.coins), "Failed",
                                "No Internet");
                    } else {
                        // Users without details get the login prompt and a failed-like record
                        // instead of a like.
                        if (!SessionManager.getInstance().isUserDetailsSet()) {
                            AppUtils.sendAnalyticsEvent(screenName, "Like : " + item.id, "Not Logged In");
                            AppUtils.showLoginPromptDialog(context);

                            AnalyticsTracker.trackLike(item.id, item.code,
                                    Long.parseLong(item.coins), "Failed",
                                    "Not Logged In");
                        } else if (!AppUtils.isContentLiked(item.id)) {
                            // Only a first like from this device proceeds; items already in the
                            // local liked set are ignored. The count shown right away is the
                            // parsed count, with "1" when it is 0 or 1. For example, "0" or a
                            // missing count shows "1", and "57" shows formatCount(57).
                            Long count = 0L;
                            if (item.like_count != null && item.like_count.matches("\\d+")) {
                                count = Long.parseLong(item.like_count);
                            }
                            String numberOfLikes = "1";
                            if (count > 1) {
                                numberOfLikes = AppUtils.formatCount(count);
                            }

                            holder.likesCount.setText(numberOfLikes);
                            holder.likeIcon.setImageResource(R.drawable.ic_like_feed);


                            // The full rebind is laid out after this handler returns. By then
                            // addLikedContentId below has run, so the rebound row shows the liked
                            // icon and the stored count plus one, replacing the text set above.
                            FeedAdapter2.this.notifyDataSetChanged();

                            AnalyticsTracker.trackLike(item.id, item.code, Long.parseLong(item.coins),
                                    "Success", "");
                            // The id is stored locally before the server request, and the binders
                            // read that store to show the liked state. The row therefore looks
                            // liked even before the request finishes, and the success event is
                            // sent only from the completion callback.
                            AppUtils.addLikedContentId(item.id);
                            AppUtils.likeContent(item.id, screenName, true,
                                    new AppUtils.OnTaskCompletedListener() {
                                        @Override
                                        public void onTaskCompleted() {
                                            AppUtils.sendAnalyticsEvent(screenName, "Like : " + item.id, "Success");
                                        }
                                    });
                        }
                    }
                }
            }
        });

        // Logs the item's name when it is non-empty and its id otherwise. It then opens
        // CommentsActivity with the content id, item code and this adapter's bucket id.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    if (item.name != null && item.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + item.name, "Directed to Comment Screen");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + item.id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", item.id)
                            .putExtra("BUCKET_CODE", item.code)
                            .putExtra("BUCKET_ID", bucketId));
                    ImageLoader.pulseView(holder.commentIcon);
                }
            }
        });

        // Opens the share dialog for every poll and records no share tracking, unlike the feed
        // share handler. Any exception while building the dialog, such as a non-numeric coins
        // value read in getShareImageUrl, is caught and printed, and the icon still pulses.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    if (item.name != null && item.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + item.name, "Shared");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + item.id, "Shared");
                    }
                    try {
                        showShareDialog(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageLoader.pulseView(holder.shareIcon);
                }
            }
        });

        // Tapping the poll image opens the bucket preview for the item, behind the same
        // rapid-click guard as the other actions.
        holder.pollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRapidClick()) {
                    if (item.name != null && item.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + item.name, "Viewed");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + item.id, "Viewed");
                    }
                    AppUtils.showBucketPreview(context, item);
                }
            }
        });

        // Opens item.web_url when it is present; with no URL a generic error toast is shown. The
        // link itself is visible only when web_label is non-empty, so the label and the URL are
        // checked separately.
        holder.webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.web_url != null && item.web_url.length() > 0) {
                    AppUtils.openWebLink(context, item.web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The report menu is anchored to the icon itself, so it appears next to the row that was
        // tapped.
        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showReportMenu(context, item.id, "Report an issue", holder.reportIcon);
            }
        });
    }

    /**
     * Does nothing when item.source is null. The four source checks are separate substring tests,
     * not else-if. A source containing more than one of the words runs each matching binder in the
     * order facebook, twitter, instagram, custom, and the last one wins for the views they share.
     * The shared pieces follow: web link, duration, like button, click actions and comment box.
     * bindLikeButton must come after the source binder because it overwrites the like text that
     * binder set.
     */
    private void bindSourceItem(FeedViewHolder holder, final BucketContentsData item) {

        if (SessionManager.getInstance().isUserDetailsSet()) {
            holder.reportIcon.setVisibility(View.VISIBLE);
        }
        if (item.source != null) {
            /* Facebook */
            if (item.source.contains("facebook")) {
                bindFacebook(holder, item);
            }

            /* Twitter */
            if (item.source.contains("twitter")) {
                bindTwitter(holder, item);
            }

            /* Instagram */
            if (item.source.contains("instagram")) {
                bindInstagram(holder, item);
            }

            /* Custom */
            if (item.source.contains("custom")) {
                bindCustom(holder, item);
            }

            // Uses the same web-label rule as polls: the link is shown, with its styled label,
            // only when web_label is non-empty.
            if (item.web_label != null && item.web_label.length() > 0) {
                holder.webLink.setVisibility(View.VISIBLE);
                holder.webLink.setText(TextHelper.styleTitle(item.web_label));
            } else {
                holder.webLink.setVisibility(View.GONE);
            }

            // A non-empty duration is shown; otherwise it is hidden.
            if (item.duration != null && item.duration.length() > 0) {
                holder.duration.setVisibility(View.VISIBLE);
                ViewHelper.setTextOrHide(holder.duration, item.duration);
            } else {
                holder.duration.setVisibility(View.GONE);
            }

            bindLikeButton(holder, item);


            bindActions(holder, item);

            bindCommentBox(holder, item);

        }
    }

    /**
     * Hides the comment controls only when is_commentbox_enable is "false" in any letter case;
     * null, empty, "true" or any other value shows them. The count becomes INVISIBLE and keeps its
     * space in the layout, while the whole comment layout is removed with GONE.
     */
    private void bindCommentBox(FeedViewHolder holder, BucketContentsData item) {
        if (item.is_commentbox_enable != null && item.is_commentbox_enable.length() > 0
                && item.is_commentbox_enable.equalsIgnoreCase("false")) {
            holder.commentCount.setVisibility(View.INVISIBLE);
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips Twitter items, whose binder hides the like layout. For other items it rewrites the
     * count and icon from the local liked state. With like_count "41", a liked item shows
     * formatCount(42) and loses its click listener, so it cannot be liked again; an unliked item
     * shows formatCount(41) and taps go to likeItem. item.source is non-null here because only
     * bindSourceItem calls this, inside its null check.
     */
    private void bindLikeButton(FeedViewHolder holder, BucketContentsData item) {
        if (!item.source.contains("twitter")) {
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeItem(holder, item);
                }
            };

            Long count = 0L;
            String numberOfLikes = "0";

            if (item.like_count != null && item.like_count.matches("\\d+")) {
                count = Long.parseLong(item.like_count);
            }

            if (AppUtils.isContentLiked(item.id)) {
                count += 1;
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                holder.likeLayout.setOnClickListener(null);
            } else {
                holder.likeLayout.setOnClickListener(onClickListener);
                holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            }

            // formatCount is applied only to positive counts, so zero, or a missing or non-digit
            // count, stays the literal "0".
            if (count > 0) {
                numberOfLikes = AppUtils.formatCount(count);
            }

            // The listener attached here does nothing. bindActions runs right after this method
            // and replaces it with another empty one, so tapping the count has no effect.
            if (count > 0) {
                holder.likesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            holder.likesCount.setText(numberOfLikes);
        }
    }

    /**
     * Handles a tap on a feed row's like layout. It updates the row at once, then records the like
     * locally and sends it to the server. With like_count "9" the row shows formatCount(10); with
     * a missing or non-digit count it shows "1". Items already in the local liked set are left
     * untouched.
     */
    private void likeItem(FeedViewHolder holder, BucketContentsData item) {
        if (!AppUtils.isRapidClick()) {
            // Expects item.coins to hold a number, because it is parsed for tracking here. The
            // success branch skips its tracking call when coins does not parse.
            if (!SessionManager.getInstance().isUserDetailsSet()) {
                AnalyticsTracker.trackLike(item.id, item.code,
                        Long.parseLong(item.coins), "Failed",
                        "Not Logged In");
                AppUtils.sendAnalyticsEvent(screenName, "Like : " + item.id, "Not Logged In");

                AppUtils.showLoginPromptDialog(context);
            } else if (!AppUtils.isContentLiked(item.id)) {
                Long count = 0L;
                if (item.like_count != null && item.like_count.matches("\\d+")) {
                    count = Long.parseLong(item.like_count);
                }
                count += 1;
                String numberOfLikes = "1";
                if (count > 1) {
                    numberOfLikes = AppUtils.formatCount(count);
                }
                holder.likesCount.setText(numberOfLikes);
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);

                try {
                    AnalyticsTracker.trackLike(item.id, item.code, Long.parseLong(item.coins),
                            "Success", "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Storing the id first means any later rebind shows the liked state and adds one
                // to the server count, matching the text just set. bindLikeButton then also drops
                // this row's click listener.
                AppUtils.addLikedContentId(item.id);
                AppUtils.likeContent(item.id, screenName, true,
                        new AppUtils.OnTaskCompletedListener() {
                            @Override
                            public void onTaskCompleted() {
                                AppUtils.sendAnalyticsEvent(screenName, "Like : " + item.id, "Success");
                            }
                        });
            }
        }
    }

    /**
     * Returns 1 only for a non-null item whose type is exactly "poll" (case-sensitive). Null
     * items, placeholders with no type and every other type get 0 and use the feed layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) != null &&
                items.get(position).type != null &&
                items.get(position).type.equals("poll")) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Changes the state that every placeholder row displays and rebinds all rows, so the spinner
     * or retry layout updates at once. For example, after a failed page load, setLoading(false)
     * turns the trailing spinner into the retry layout.
     */
    public void setLoading(boolean isLoading) {
        loading = isLoading;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }


    /*showing viewer count */
    public void showViews(Boolean isVisible, FeedViewHolder holder, long views) {
        // Shows the formatted count when isVisible is true. Otherwise the field becomes INVISIBLE,
        // keeping its space so the surrounding layout does not shift. Source binders call this
        // only for video items, passing true for a non-zero count.
        if (isVisible) {
            holder.views.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(holder.views, "" + AppUtils.formatCount(views));
        } else {
            holder.views.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stable ids are not enabled, and the id is simply the adapter position. An item's id therefore
     * changes whenever an item before it is inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*facebook*/
    public void bindFacebook(FeedViewHolder holder, final BucketContentsData item) {
        // Sets the Facebook badge, then the media area from item.type. "photo" shows photo_cover
        // without a play icon; "video" shows video_cover with the play icon and the view count;
        // any other or empty type hides the image, icon and progress. A photo or video with an
        // empty cover URL also hides the image.
        holder.userImage.setImageResource(R.drawable.iv_fb);

        /* Feed Image - Facebook */
        if (item.type != null && item.type.length() > 0) {
            switch (item.type) {
                case "photo":
                    holder.playIcon.setVisibility(View.GONE);
                    if (item.photo_cover != null && item.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.feedImage, item.photo_cover);
                    } else {
                        // The progress bar is hidden only in the no-image cases. When an image
                        // does load, this method leaves feedProgress as it was.
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (item.video_cover != null && item.video_cover.length() > 0) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.feedImage, item.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    // views is a boxed Long, and a null count is passed on as 0 and hidden. For
                    // example, 1500 views shows formatCount(1500), while null or 0 hides the
                    // field.
                    if (item.views != null && item.views != 0) {
                        showViews(true, holder, item.views);
                    } else {
                        showViews(false, holder, item.views != null ? item.views : 0L);
                    }
                    break;
                default:
                    holder.playIcon.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        /* Date Text - Facebook */
        TextHelper.setText(holder.dateText, item.date_diff_for_human);

        /* Content Text - Facebook */
        if (item.name != null) {
            if (item.name.contains("http")) {
                holder.httpLink.setVisibility(View.VISIBLE);
                String para[] = item.name.split("http");
                if (para.length > 1) {
                    TextHelper.setText(holder.contentText, para[0]);
                    linkHelper.applyText(holder.contentText, para[0]);

                    linkText = new SpannableString("http" + para[1]);
                    linkText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                    holder.httpLink.setText(linkText);
                    // LinkMovementMethod lets the TextView pass touches to clickable spans. The
                    // spans set above only color and underline the text.
                    holder.httpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLink.setHighlightColor(
                            Color.TRANSPARENT); // prevent TextView change background when highlight
                    holder.httpLink.setLinkTextColor(
                            ContextCompat.getColor(context, R.color.blue_color));

                } else {
                    holder.httpLink.setVisibility(View.GONE);
                    TextHelper.setText(holder.contentText, String.valueOf(item.name));
                    linkHelper.applyText(holder.contentText, item.name);
                }
            } else {
                holder.httpLink.setVisibility(View.GONE);
                TextHelper.setText(holder.contentText, String.valueOf(item.name));
                linkHelper.applyText(holder.contentText, item.name);
            }

        } else {
            TextHelper.setText(holder.contentText, "");
        }

        // Counts that do not parse as numbers are caught here. The comment count then shows 0,
        // while the like count keeps whatever text it had before this bind.
        holder.commentCount.setText("0");
        try {
            if (item.comment_count != null) {
                ViewHelper.setTextOrHide(holder.commentCount,
                        "" + AppUtils.formatCount(Long.parseLong(String.valueOf(item.comment_count))));
            }
            if (item.like_count != null) {
                ViewHelper.setTextOrHide(holder.likesCount,
                        "" + AppUtils.formatCount(Long.parseLong(String.valueOf(item.like_count))));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Like & comment layouts - Facebook */
        holder.likeLayout.setVisibility(View.VISIBLE);
        holder.commentLayout.setVisibility(View.VISIBLE);

    }

    /*twitter */
    public void bindTwitter(FeedViewHolder holder, final BucketContentsData item) {
        // Uses the same media and text rules as bindFacebook, with the Twitter badge. The
        // difference is at the end: the like icon is reset to the unliked image and the like
        // layout is hidden. Because bindLikeButton also skips Twitter sources, these rows cannot
        // be liked and keep the raw like_count text set here.
        holder.userImage.setImageResource(R.drawable.iv_twitter);

        /* Feed Image - Twitter */
        if (item.type != null && item.type.length() > 0) {
            switch (item.type) {
                case "photo":
                    holder.playIcon.setVisibility(View.GONE);
                    if (item.photo_cover != null && item.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.feedImage, item.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (item.video_cover != null && item.video_cover.length() > 0) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.feedImage, item.video_cover);

                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    if (item.views != null && item.views != 0) {
                        showViews(true, holder, item.views);
                    } else {
                        showViews(false, holder, item.views != null ? item.views : 0L);
                    }
                    break;
                default:
                    holder.playIcon.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        /* Date Text - Twitter */
        TextHelper.setText(holder.dateText, item.date_diff_for_human);

        /* Content Text - Twitter */
        if (item.name != null) {
            if (item.name.contains("http")) {
                holder.httpLink.setVisibility(View.VISIBLE);
                String para[] = item.name.split("http");
                if (para.length > 1) {
                    TextHelper.setText(holder.contentText, para[0]);
                    linkHelper.applyText(holder.contentText, para[0]);

                    linkText = new SpannableString("http" + para[1]);
                    linkText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                    holder.httpLink.setText(linkText);
                    holder.httpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLink.setHighlightColor(
                            Color.TRANSPARENT); // prevent TextView change background when highlight
                    holder.httpLink.setLinkTextColor(
                            ContextCompat.getColor(context, R.color.blue_color));

                } else {
                    holder.httpLink.setVisibility(View.GONE);
                    TextHelper.setText(holder.contentText, String.valueOf(item.name));
                    linkHelper.applyText(holder.contentText, item.name);
                }
            } else {
                holder.httpLink.setVisibility(View.GONE);
                TextHelper.setText(holder.contentText, String.valueOf(item.name));
                linkHelper.applyText(holder.contentText, item.name);
            }

        } else {
            TextHelper.setText(holder.contentText, "");
        }

        // As for Facebook, a count that fails to parse ends the block. For example, comment_count
        // "n/a" leaves the comment count at "0" and skips the like count entirely.
        holder.commentCount.setText("0");
        try {
            if (item.comment_count != null) {
                ViewHelper.setTextOrHide(holder.commentCount,
                        "" + AppUtils.formatCount(Long.parseLong(String.valueOf(item.comment_count))));
            }
            if (item.like_count != null) {
                ViewHelper.setTextOrHide(holder.likesCount,
                        "" + AppUtils.formatCount(Long.parseLong(String.valueOf(item.like_count))));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Like icon & layout - Twitter */
        holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
        holder.likeLayout.setVisibility(View.GONE);
    }

    /*instagram */
    public void bindInstagram(FeedViewHolder holder, final BucketContentsData item) {
        // Instagram rows hide httpLink first, then use the same media and text rules as the other
        // binders. Here the link text color comes from the white color resource rather than
        // blue_color.
        holder.httpLink.setVisibility(View.GONE);
        holder.userImage.setImageResource(R.drawable.iv_instagram);

        /* Feed Image - Instagram */
        if (item.type != null && item.type.length() > 0) {
            switch (item.type) {
                case "photo":
                    holder.playIcon.setVisibility(View.GONE);
                    if (item.photo_cover != null && item.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.feedImage, item.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (item.video_cover != null && item.video_cover.length() > 0) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.feedImage, item.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    if (item.views != null && item.views != 0) {
                        showViews(true, holder, item.views);
                    } else {
                        showViews(false, holder, item.views != null ? item.views : 0L);
                    }
                    break;
                default:
                    holder.playIcon.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        /* Date Text - Instagram */
        TextHelper.setText(holder.dateText, item.date_diff_for_human);

        /* Content Text - Instagram */
        if (item.name != null) {
            if (item.name.contains("http")) {
                holder.httpLink.setVisibility(View.VISIBLE);
                String para[] = item.name.split("http");
                if (para.length > 1) {
                    TextHelper.setText(holder.contentText, para[0]);
                    linkHelper.applyText(holder.contentText, para[0]);

                    linkText = new SpannableString("http" + para[1]);
                    linkText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                    holder.httpLink.setText(linkText);
                    holder.httpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLink.setHighlightColor(
                            Color.TRANSPARENT); // prevent TextView change background when highlight
                    holder.httpLink.setLinkTextColor(
                            ContextCompat.getColor(context, R.color.white));

                } else {
                    holder.httpLink.setVisibility(View.GONE);
                    TextHelper.setText(holder.contentText, String.valueOf(item.name));
                    linkHelper.applyText(holder.contentText, item.name);
                }
            } else {
                holder.httpLink.setVisibility(View.GONE);
                TextHelper.setText(holder.contentText, String.valueOf(item.name));
                linkHelper.applyText(holder.contentText, item.name);
            }

        } else {
            TextHelper.setText(holder.contentText, "");
        }

        holder.commentCount.setText("0");
        try {
            if (item.comment_count != null) {
                ViewHelper.setTextOrHide(holder.commentCount,
                        "" + AppUtils.formatCount(Long.parseLong(String.valueOf(item.comment_count))));
            }
            if (item.like_count != null) {
                ViewHelper.setTextOrHide(holder.likesCount,
                        "" + AppUtils.formatCount(Long.parseLong(String.valueOf(item.like_count))));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Like layout & icon - Instagram */
        holder.likeLayout.setVisibility(View.VISIBLE);
        holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
    }

    /*custom */
    public void bindCustom(FeedViewHolder holder, final BucketContentsData item) {
        // Custom rows use the app launcher icon as their badge and otherwise mirror the Facebook
        // rules. The one difference is that the like and comment counts are made visible
        // explicitly before they are filled.
        holder.userImage.setImageResource(R.mipmap.ic_launcher_round);

        /* Feed Image - Custom */
        if (item.type != null && item.type.length() > 0) {
            switch (item.type) {
                case "photo":
                    holder.playIcon.setVisibility(View.GONE);
                    if (item.photo_cover != null && item.photo_cover.length() > 0) {
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.feedImage, item.photo_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (item.video_cover != null && item.video_cover.length() > 0) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.feedImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.feedImage, item.video_cover);
                    } else {
                        holder.feedProgress.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                        holder.feedImage.setVisibility(View.GONE);
                    }
                    if (item.views != null && item.views != 0) {
                        showViews(true, holder, item.views);
                    } else {
                        showViews(false, holder, item.views != null ? item.views : 0L);
                    }
                    break;
                default:
                    holder.playIcon.setVisibility(View.GONE);
                    holder.feedProgress.setVisibility(View.GONE);
                    holder.feedImage.setVisibility(View.GONE);
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.feedProgress.setVisibility(View.GONE);
            holder.feedImage.setVisibility(View.GONE);
        }

        /* Date Text - Custom */
        TextHelper.setText(holder.dateText, item.date_diff_for_human);

        /* Content Text - Custom */
        if (item.name != null) {
            if (item.name.contains("http")) {
                holder.httpLink.setVisibility(View.VISIBLE);
                String para[] = item.name.split("http");
                if (para.length > 1) {
                    TextHelper.setText(holder.contentText, para[0]);
                    linkHelper.applyText(holder.contentText, para[0]);

                    linkText = new SpannableString("http" + para[1]);
                    linkText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, linkText
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
                    holder.httpLink.setText(linkText);
                    holder.httpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.httpLink.setHighlightColor(
                            Color.TRANSPARENT); // prevent TextView change background when highlight
                    holder.httpLink.setLinkTextColor(
                            ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.httpLink.setVisibility(View.GONE);
                    TextHelper.setText(holder.contentText, String.valueOf(item.name));
                    linkHelper.applyText(holder.contentText, item.name);
                }
            } else {
                holder.httpLink.setVisibility(View.GONE);
                TextHelper.setText(holder.contentText, String.valueOf(item.name));
                linkHelper.applyText(holder.contentText, item.name);
            }
        } else {
            TextHelper.setText(holder.contentText, "");
        }

        // Both counts are forced visible here. For the comment count, bindCommentBox may turn it
        // INVISIBLE again afterwards.
        holder.likesCount.setVisibility(View.VISIBLE);
        holder.commentCount.setVisibility(View.VISIBLE);
        holder.commentCount.setText("0");
        try {
            if (item.comment_count != null) {
                ViewHelper.setTextOrHide(holder.commentCount,
                        "" + AppUtils.formatCount(Long.parseLong(String.valueOf(item.comment_count))));
            }
            if (item.like_count != null) {
                ViewHelper.setTextOrHide(holder.likesCount,
                        "" + AppUtils.formatCount(Long.parseLong(String.valueOf(item.like_count))));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Like layout - Custom */
        holder.likeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the click handlers shared by all feed sources. Each anonymous listener captures
     * this bind's holder and item, and setting it replaces whatever listener the recycled view
     * had, so a tap acts on the item last bound to the row. The handlers read screenName when
     * tapped, not when bound.
     */
    public void bindActions(FeedViewHolder holder, final BucketContentsData item) {
        holder.webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.web_url != null && item.web_url.length() > 0) {
                    AppUtils.openWebLink(context, item.web_url, "");
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Replaces any listener bindLikeButton attached with one that does nothing, so tapping the
        // like count has no effect.
        holder.likesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tapping the split-off link text opens item.web_url, not the URL shown in the text;
        // web_url is passed on even when it is null or empty.
        holder.httpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openWebLink(context, item.web_url, "");
            }
        });

        // Logs the item's name, or its id when the name is empty, then opens CommentsActivity with
        // the content id, item code and this adapter's bucket id.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    if (item.name != null && item.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : "
                                + item.name, "Directed to Comment Screen");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : "
                                + item.id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", item.id)
                            .putExtra("BUCKET_CODE", item.code)
                            .putExtra("BUCKET_ID", bucketId));
                    ImageLoader.pulseView(holder.commentIcon);
                }
            }
        });

        // The comment count is a second way into the same comment screen, with the same logging
        // and extras as the comment layout.
        holder.commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    if (item.name != null && item.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : "
                                + item.name, "Directed to Comment Screen");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : "
                                + item.id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", item.id)
                            .putExtra("BUCKET_CODE", item.code)
                            .putExtra("BUCKET_ID", bucketId));
                    ImageLoader.pulseView(holder.commentIcon);
                }
            }
        });

        // Only photo and video items open the share dialog, but share tracking and logging run for
        // any item with a non-null type. Long.parseLong(item.coins) sits inside the try, so a
        // missing or non-numeric coins value skips both trackShare and logShare while the icon
        // still pulses.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {
                    if (item.name != null && item.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + item.name, "Shared");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + item.id, "Shared");
                    }
                    try {
                        if (item.type != null) {
                            switch (item.type) {
                                case "photo":
                                case "video":
                                    showShareDialog(item);
                                    break;
                            }
                            AnalyticsTracker.trackShare(
                                    item.id, item.code,
                                    Long.parseLong(item.coins));
                            AnalyticsLogger.logShare(item.id,item.code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageLoader.pulseView(holder.shareIcon);
                }
            }
        });

        // Works only while online; player_type picks the player. "youtube" opens YouTubeActivity
        // with embed_code, falls back to the item's Facebook page when only facebook_id is set,
        // and otherwise shows a not-available toast. "internal" opens ExoplayerView with URL,
        // cover, name and id extras when video_url is non-empty. Any other non-empty type shows
        // the generic error toast, and a null or empty player_type does nothing.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(context)) {
                    if (item.player_type != null && item.player_type.length() > 0) {
                        switch (item.player_type) {
                            case "youtube":
                                if (item.embed_code != null && !item.embed_code.isEmpty()) {
                                    Intent intent = new Intent(context, YouTubeActivity.class);
                                    intent.putExtra("embed", item.embed_code);
                                    context.startActivity(intent);
                                } else if (item.facebook_id != null
                                        && item.facebook_id.length() > 0) {
                                    AppUtils.openWebLink(context,
                                            "https://www.facebook.com/" + item.facebook_id, "");
                                } else {
                                    Toast.makeText(context,
                                            "Currently this video is not available.",
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case "internal":
                                Intent intent = new Intent(context, ExoplayerView.class);
                                if (item.video_url != null && item.video_url.length() > 0) {
                                    intent.putExtra("VIDEO_URL", item.video_url);
                                    intent.putExtra("COVER_IMG", item.video_cover);
                                    intent.putExtra("VIDEO_NAME", item.name);
                                    intent.putExtra("VIDEO_ID", item.id);
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // For video items the image tap is passed on through callOnClick, which runs the play
        // handler even when the play icon is hidden. Every other item opens the bucket preview,
        // whatever its source. item.source is non-null here because bindActions is reached only
        // inside bindSourceItem's null check.
        holder.feedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRapidClick()) {
                    if (item.name != null && item.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + item.name, "Viewed");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + item.id, "Viewed");
                    }
                    if (item.type != null && item.type.equals("video")) {
                        holder.playIcon.callOnClick();
                    } else if (item.source.contains("facebook") ||
                            item.source.contains("custom") ||
                            item.source.contains("instagram")) {
                        AppUtils.showBucketPreview(context, item);
                    } else {
                        AppUtils.showBucketPreview(context, item);
                    }
                }
            }
        });

        // Anchors the report menu to this row's icon, the same way poll rows do.
        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showReportMenu(context, item.id, "Report an issue", holder.reportIcon);
            }
        });
    }

    /**
     * Appends the item and reports the insert at the new last index; with 10 items, the new one
     * lands at index 10.
     */
    public void addItem(BucketContentsData bucketContentsData) {
        items.add(bucketContentsData);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Adds the items one at a time, so a batch of 20 sends 20 separate insert notifications rather
     * than one range notification.
     */
    public void addItems(List<BucketContentsData> BucketContentsDatas) {
        for (BucketContentsData BucketContentsData : BucketContentsDatas) {
            addItem(BucketContentsData);
        }
    }

    /**
     * Finds the first element equal to the argument by equals and removes it. An item not in the
     * list is ignored and sends no notification.
     */
    public void removeItem(BucketContentsData bucketContentsData) {
        int position = items.indexOf(bucketContentsData);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes items from the front until the list is empty, each removal notifying on its own;
     * with 5 items this makes 5 removals at position 0.
     */
    public void clearItems() {
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public BucketContentsData getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends an empty item as the load-more row. While its id is null, it binds as the spinner or
     * the retry row depending on loading.
     */
    public void addLoader() {
        addItem(new BucketContentsData());
    }

    /**
     * Removes the last item only if it is a placeholder, meaning non-null with a null id, so
     * calling it after real items were appended leaves them alone. It reads index size - 1, so the
     * list must not be empty.
     */
    public void removeLoader() {
        int lastItemIndex = items.size() - 1;
        BucketContentsData lastItem = getItem(lastItemIndex);

        if (lastItem != null && lastItem.id == null) {
            items.remove(lastItemIndex);
            notifyItemRemoved(lastItemIndex);
        }
    }

    /**
     * Null code, id and type become empty strings before they are passed to ShareDialog. The text
     * and image come from getShareText and getShareImageUrl.
     */
    private void showShareDialog(BucketContentsData item) {
        String code = (item.code != null) ? item.code : "";
        String id = (item.id != null) ? item.id : "";
        String text = getShareText(item);
        String imageUrl = getShareImageUrl(item);
        ShareDialog dialog;

        dialog = new ShareDialog(context, id, code, text, imageUrl, (item.type != null) ? item.type : "");

        dialog.show();
    }

    /**
     * Starts from the artist's extra-small photo in the session config, then lets the item
     * override it: a photo uses photo_cover, a video uses video.small, and other types keep the
     * artist photo. The artist config, its artist and photo, and item.video for videos are
     * dereferenced without checks, so they must be non-null.
     */
    private String getShareImageUrl(BucketContentsData item) {
        String imageUrl = "";
        if (SessionManager.getInstance().artistConfig.artist.photo.getXsmall() != null) {
            imageUrl = SessionManager.getInstance().artistConfig.artist.photo.getXsmall();
        }

        if (item.type != null) {
            switch (item.type) {
                case "photo":
                    if (item.photo_cover != null) {
                        imageUrl = item.photo_cover;
                    }
                    break;
                case "video":
                    if (item.video.small != null) {
                        imageUrl = item.video.small;
                    }
                    break;
                // A poll whose coins parse to a non-zero number keeps the artist photo. With coins
                // null or "0", it uses photo_cover, or else video.small. A non-numeric coins value
                // makes parseInt throw NumberFormatException, which the share handlers catch.
                case "poll":
                    if (item.coins != null && Integer.parseInt(item.coins) != 0) {
                        break;
                    }
                    if (item.photo_cover != null) {
                        imageUrl = item.photo_cover;
                    } else if (item.video.small != null) {
                        imageUrl = item.video.small;
                    }
                    break;
            }
        }
        return imageUrl;
    }

    /**
     * Prefers caption over name whenever caption is non-null, even when the caption is empty. With
     * name "Hi" and a null caption the text is "Hi"; with both null it is "".
     */
    private String getShareText(BucketContentsData item) {
        String text = (item.name != null) ? item.name : "";
        if (item.caption != null) {
            text = item.caption;
        }
        return text;
    }

    /**
     * Looks up every view of the feed layout once. The card, retry layout and link text start
     * hidden, so a newly inflated row shows nothing until bindFeedItem picks a state; the spinner
     * keeps the visibility its layout defines.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView duration;
        ProgressBar loadMoreProgress;
        LinearLayout loadMoreError;
        ProgressBar feedProgress;
        RelativeLayout myLifeLayout;
        RelativeLayout videoLayout;
        ImageView reportIcon;
        CircleImageView userImage;
        ImageView feedImage, playIcon;
        TextView nameText, dateText, contentText, httpLink,
                webLink, views, likesCount;
        ImageView thumbsUp;
        TextView commentCount, shareCount;
        LinearLayout likeLayout,
                commentLayout, shareLayout;
        ImageView likeIcon, commentIcon, shareIcon;

        public FeedViewHolder(View view) {
            super(view);
            // Some ids come from com.fans.florasainiapp.R and others from this package's R. Each
            // id must exist in the class it is read from, or the lookup returns null.
            cardView = (CardView) view.findViewById(com.fans.florasainiapp.R.id.card_view);
            loadMoreProgress = view.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            cardView.setVisibility(View.GONE);
            duration = view.findViewById(com.fans.florasainiapp.R.id.tv_duration);
            loadMoreError = view.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            feedProgress = view.findViewById(R.id.feed_progress);
            myLifeLayout = view.findViewById(R.id.ll_mylife);
            videoLayout = (RelativeLayout) view.findViewById(R.id.rl_video);
            reportIcon = (ImageView) view.findViewById(R.id.iv_report);
            userImage = view.findViewById(R.id.imgUser);
            feedImage = (ImageView) view.findViewById(R.id.iv_feedsimage);
            playIcon = (ImageView) view.findViewById(R.id.iv_play_video);
            nameText = (TextView) view.findViewById(com.fans.florasainiapp.R.id.tv_name);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            httpLink = (TextView) view.findViewById(R.id.tvHttpLink);
            httpLink.setVisibility(View.GONE);
            thumbsUp = (ImageView) view.findViewById(R.id.iv_thumbs_up);
            webLink = (TextView) view.findViewById(R.id.tv_web_link);
            views = (TextView) view.findViewById(R.id.tv_views);
            likesCount = (TextView) view.findViewById(R.id.tvLikesCount);
            likeLayout = (LinearLayout) view.findViewById(R.id.ll_like_inner);
            likeIcon = (ImageView) view.findViewById(com.fans.florasainiapp.R.id.iv_like);
            commentIcon = view.findViewById(R.id.iv_comment);
            commentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
            shareIcon = view.findViewById(R.id.iv_share);
            shareLayout = (LinearLayout) view.findViewById(com.fans.florasainiapp.R.id.ll_share);
            shareCount = (TextView) view.findViewById(R.id.tv_share_count);
        }
    }

    /**
     * Holds the poll layout's views. The views row, retry layout and poll body start hidden, so
     * bindPollItem decides what is shown.
     */
    class PollViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        ImageView pollImage;
        TextView titleText, timelineText, bodyText, webLink;
        RecyclerView optionList;
        TextView likesCount;
        LinearLayout likeLayout;
        ImageView likeIcon;
        TextView commentCount;
        LinearLayout commentLayout;
        ImageView commentIcon;
        LinearLayout shareLayout;
        ImageView shareIcon;
        TextView shareCount;
        ImageView reportIcon;
        LinearLayout viewsLayout;
        TextView viewsCount;
        LinearLayout loadMoreError;
        LinearLayout pollLayout;
        ProgressBar loadMoreProgress;


        public PollViewHolder(View view) {
            super(view);

            profileImage = view.findViewById(R.id.iv_poll_profile_pic);
            pollImage = view.findViewById(R.id.iv_poll_image);
            titleText = view.findViewById(R.id.tv_poll_title);
            timelineText = view.findViewById(R.id.tv_poll_timeline);
            bodyText = view.findViewById(R.id.tv_poll_body);
            webLink = view.findViewById(R.id.tv_web_link_poll);
            optionList = view.findViewById(R.id.rcv_poll_option_list);
            // The like, comment and share controls use the same ids as in the feed layout, so the
            // poll layout must define them as well.
            likesCount = (TextView) view.findViewById(R.id.tvLikesCount);
            likeLayout = (LinearLayout) view.findViewById(R.id.ll_like_inner);
            likeIcon = (ImageView) view.findViewById(com.fans.florasainiapp.R.id.iv_like);
            commentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
            commentIcon = view.findViewById(R.id.iv_comment);
            shareLayout = (LinearLayout) view.findViewById(com.fans.florasainiapp.R.id.ll_share);
            shareIcon = view.findViewById(R.id.iv_share);
            shareCount = (TextView) view.findViewById(R.id.tv_share_count);
            reportIcon = view.findViewById(R.id.iv_report_poll);
            viewsLayout = view.findViewById(R.id.ll_views);
            viewsCount = (TextView) view.findViewById(R.id.tvViewsCount);
            viewsLayout.setVisibility(View.GONE);
            loadMoreError = view.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            loadMoreError.setVisibility(View.GONE);
            pollLayout = view.findViewById(R.id.linear_poll);
            pollLayout.setVisibility(View.GONE);
            loadMoreProgress = view.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
        }

    }
}
