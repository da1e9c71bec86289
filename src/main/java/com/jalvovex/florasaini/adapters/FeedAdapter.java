/*
 * Feeds a RecyclerView with bucket content rows, binding each as a media card or, when its type is
 * "poll", as a poll card with its own nested option list. A row whose _id is null is a
 * placeholder: it shows a progress bar while showLoader is true and a tap-to-retry layout once it
 * is false. Binding reads coins and the purchase cache to choose a free, locked or unlocked look,
 * writes the resulting locked flag back into items, and wires the like, comment, share, report and
 * open handlers. Taps that open media go back to the owner through itemClickListener, together
 * with the whole items list.
 */
package com.jalvovex.florasaini.adapters;

import android.app.Activity;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.CommentsActivity;
import com.jalvovex.florasaini.activity.WebLinkActivity;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.PurchaseContent;
import com.jalvovex.florasaini.utils.AnalyticsLogger;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ShareDialog;
import com.jalvovex.florasaini.utils.TextHelper;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.LoadingDialog;
import com.razrcorp.customui.SquareRelativeLayout;
import com.razrcorp.customui.doubletaplike.DoubleTapLikeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the row list and a few flags, and shares the lock state it works out with its owner
 * through the items list. The owner fills it through addItem or addItems, brackets a load with
 * addPlaceholderItem and removePlaceholderItem, and calls setShowLoader(false) to turn a pending
 * placeholder into a retry button.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Starts with an empty list, so nothing is shown until rows are added. The listener is called
     * from placeholder retry taps. itemClickListener receives media and lock taps. bucketId is
     * only sent along when the comments screen is opened from a poll card.
     */
    public FeedAdapter(Refreshable listener, Context mContext, ResultCallback2 itemClickListener, String bucketId) {
        this.retryListener = listener;
        this.items = new ArrayList<>();
        this.mContext = mContext;
        this.bucketId = bucketId;
        this.itemClickListener = itemClickListener;
        // Ids are not stable: getItemId below is the position, which moves when rows are added or
        // removed.
        setHasStableIds(false);
        // Writes the app-wide static preferences handle each time an adapter is built, so any code
        // that reads AppConstants.sharedPreferences gets this private "MyPrefs" file.
        AppConstants.sharedPreferences = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // uiHelper is built once per adapter and is used in binding only to pass a caption to the
        // caption view.
        this.uiHelper = new LoadingDialog.Builder(mContext).build();
    }

    /**
     * Used for inflating nested layouts, starting activities, showing toasts and dialogs, and, in
     * onSingleTap, cast to Activity; that cast needs the context to be an Activity.
     */
    private Context mContext;
    /**
     * Public and changed in place: binding writes locked and, for purchased photos, the thumbnail
     * and cover URLs into the entries. The same list object is handed to itemClickListener, so it
     * sees those changes.
     */
    public List<BucketContentsData> items;
    /**
     * Read only for placeholder rows. True shows a spinner and false shows the retry layout.
     * setShowLoader rebinds every row so a change shows at once.
     */
    private boolean showLoader = true;
    /**
     * Label attached to every analytics event sent from the click handlers. It is empty until
     * setScreenName or a direct write sets it.
     */
    public String screenName = "";
    private String bucketId;
    /**
     * Called as onResult(code, adapterPosition, items): code 0 for photo, poll-lock and overlay
     * taps, and 1 for video taps.
     */
    private ResultCallback2 itemClickListener;
    private Refreshable retryListener;
    private LoadingDialog uiHelper;

    /**
     * viewType comes from getItemViewType: 1 inflates the poll layout, and any other value
     * inflates the media card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.test_item_shutter_up, parent, false);
            return new ContentViewHolder(view);
        } else {
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_poll, parent, false);
            return new PollViewHolder(view);
        }
    }

    /**
     * Dispatches on the same view type that created the holder, so each cast matches the holder
     * class built in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, final int position) {
        // getItemCount reports 0 for a null list, so RecyclerView does not normally reach this
        // guard with a null list.
        if (null == items) {
            return;
        }
        final BucketContentsData data = items.get(position);
        if (getItemViewType(position) != 1) {
            ContentViewHolder holder = (ContentViewHolder) rawHolder;
            bindContentItem(holder, position, data);
        } else {
            PollViewHolder holder = (PollViewHolder) rawHolder;
            bindPollItem(holder, data);
        }
    }

    /**
     * Shows exactly one of three layers: the poll body for real rows, or for placeholders the
     * spinner or retry layout, depending on showLoader.
     */
    private void bindPollItem(final PollViewHolder holder, final BucketContentsData data) {
        if (null != data._id) {
            holder.loadProgress.setVisibility(View.GONE);
            holder.doubleTapLayout.setVisibility(View.GONE);
            holder.pollLayout.setVisibility(View.VISIBLE);
            bindPollDetails(holder, data);
        } else {
            // Placeholder row. Its doubleTapLayout is the load-more error layout (see
            // PollViewHolder), so here it serves as the retry button.
            if (showLoader) {
                holder.loadProgress.setVisibility(View.VISIBLE);
                holder.doubleTapLayout.setVisibility(View.GONE);
                holder.pollLayout.setVisibility(View.GONE);
            } else {
                holder.loadProgress.setVisibility(View.GONE);
                holder.doubleTapLayout.setVisibility(View.VISIBLE);
                holder.pollLayout.setVisibility(View.GONE);
                // The retry tap only asks the owner to reload. The placeholder stays in the list
                // until the owner removes it.
                holder.doubleTapLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryListener.onRefresh2();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds every poll view and handler on each bind. bindPollLock runs first because it sets
     * the lock overlay and writes locked into items before the rest of the card is filled.
     */
    private void bindPollDetails(final PollViewHolder holder, final BucketContentsData data) {
        bindPollLock(data, holder);
        if (data.date_diff_for_human != null) {
            holder.timelineText.setText(data.date_diff_for_human);
        }
        // A name equal to the literal text "null" is treated as missing. When the name is missing,
        // the body text is not reset and keeps whatever a recycled holder showed.
        if (data.name != null && !data.name.equals("null") && data.name.length() > 0) {
            holder.bodyText.setText(data.name);
        }

        if (data.web_label != null && data.web_label.length() > 0) {
            holder.webLinkText.setVisibility(View.VISIBLE);
            holder.webLinkText.setText(TextHelper.styleTitle(data.web_label));
        } else {
            holder.webLinkText.setVisibility(View.GONE);
        }

        // Counts are shown only when like_count is all decimal digits. Null, signs or separators
        // give "0". Example: "41" for content this device has liked shows formatCount(42); if not
        // liked it shows formatCount(41).
        if (data.like_count != null && data.like_count.matches("\\d+")) { //Only if its in number format
            String count;
            Long like_count = Long.parseLong(data.like_count);
            // The local liked set adds one on top of the stored count, so a like made on this
            // device shows before the stored count catches up.
            if (AppUtils.isContentLiked(data._id)) {
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                count = AppUtils.formatCount(like_count + 1);
            } else {
                count = AppUtils.formatCount(Long.parseLong(data.like_count));
                holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
            }
            holder.likesCountText.setText(count);
        } else {
            holder.likesCountText.setText("0");
        }

        // When comment_count is not all digits, 0 is shown.
        if (data.comment_count != null && data.comment_count.matches("\\d+")) { //Only if its in number format
            String count = AppUtils.formatCount(Long.parseLong(data.comment_count));
            holder.commentCountText.setText(count);
        } else {
            holder.commentCountText.setText("0");
        }

        // A new layout manager and a new PollOptionAdapter are attached on every bind. A recycled
        // holder never keeps the previous poll's options.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        holder.optionList.setLayoutManager(linearLayoutManager);
        holder.optionList.setNestedScrollingEnabled(false);
        holder.optionList.setHasFixedSize(true);

        // Options come from the shared cache keyed by this poll's _id, not from the row itself.
        // The expiry and vote totals set next let the option adapter draw the results.
        final PollOptionAdapter adapter = new PollOptionAdapter(mContext, CacheManager.getInstance().getPollOptions(data._id));
        adapter.setExpired(data.is_expired);
        adapter.setExpiredAt(data.expired_at);
        adapter.setTotalVotes(data.total_votes);
        holder.optionList.setAdapter(adapter);

        // Refreshes the option list once more one second after binding. The Runnable keeps this
        // option adapter, so if the holder is rebound first, the refresh hits the old, detached
        // adapter.
        holder.optionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 1000);


        // Checks run in order: network, rapid-click guard, login, and whether this content is
        // already liked. Only a first like on this device changes the views and calls the like
        // API.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(mContext)) {
                    if (!AppUtils.isRapidClick()) {
                        if (!SessionManager.getInstance().hasUserDetails()) {
                            AppUtils.sendAnalyticsEvent(screenName, "Like : " + data._id, "Not Logged In");

                            AppUtils.showLoginPromptDialog(mContext);
                            AnalyticsTracker.trackLike(data._id, data.code, parseCount(data.coins), "Failed", "Not Logged In");
                        } else {
                            if (!AppUtils.isContentLiked(data._id)) {

                                // Shows the stored count without adding one, and "1" when it is 0
                                // or 1. Example: stored "5" shows formatCount(5) here.
                                String like = "1";
                                Long like_count = 0L;
                                if (data.like_count != null && data.like_count.matches("\\d+")) {
                                    like_count = Long.parseLong(data.like_count);
                                }
                                if (like_count > 1) {
                                    like = AppUtils.formatCount(like_count);
                                }
                                holder.likesCountText.setText(like);
                                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
                                // Requests a rebind of all rows. That rebind happens after this
                                // handler returns, when addLikedContentId has already recorded the
                                // id, so bindPollDetails redraws the count as stored plus one.
                                notifyDataSetChanged();

                                AnalyticsTracker.trackLike(data._id, data.code, parseCount(data.coins), "Success", "");
                                // Records the like locally before the network call, so
                                // isContentLiked is true at once and a second tap does nothing,
                                // whatever the API result.
                                AppUtils.addLikedContentId(data._id);
                                // The completion callback only sends the success analytics event.
                                // The views were already updated above, before this call.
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
                    // Without a network connection the attempt is only tracked as failed and a
                    // toast is shown. Neither the local liked set nor the views change.
                    AnalyticsTracker.trackLike(data._id, data.code, parseCount(data.coins), "Failed", "No Internet");
                    Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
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
                    // The poll path sends the adapter's bucketId as BUCKET_ID, while the media
                    // card path sends the row's own bucket_id.
                    mContext.startActivity(new Intent(mContext, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", bucketId));
                    ImageLoader.pulseImage(holder.commentIcon);
                }
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRapidClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + data.name, "Shared");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + data._id, "Shared");
                    }
                    // Missing code or _id become empty strings before they reach the share dialog.
                    // The title prefers caption over name, and the image comes from
                    // getShareImageUrl.
                    String contentType = data.code != null ? data.code : "";
                    String contentId = data._id != null ? data._id : "";
                    String shareTitle = getShareTitle(data);
                    String shareImage = getShareImageUrl(data);
                    try {
                        ImageLoader.pulseImage(holder.shareIcon);
                        // A share dialog opens only for video, photo and poll types. Other types
                        // fall through to the tracking calls below without any dialog.
                        if (data.type != null) {
                            switch (data.type) {
                                case "video":
                                case "photo":
                                case "poll":
                                    new ShareDialog(mContext, contentId, contentType, shareTitle, shareImage,data.type).show();
                                    break;
                            }
                        }
                        // Long.parseLong throws for a null or non-numeric coins value. The catch
                        // below then skips the share tracking and logging, but any dialog has
                        // already been shown.
                        AnalyticsTracker.trackShare(data._id, data.code, Long.parseLong(data.coins));
                        AnalyticsLogger.logShare(data._id, data.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        holder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRapidClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + data.name, "Viewed");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + data._id, "Viewed");
                    }
                    AppUtils.viewPhoto(mContext, data);
                }
            }
        });

        // Poll links open through AppUtils.openWebLink. Media cards start WebLinkActivity
        // directly. An empty URL gives a generic error toast.
        holder.webLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.web_url != null && data.web_url.length() > 0) {
                    AppUtils.openWebLink(mContext, data.web_url, "");
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report menu opens only when the app config lists at least one report tag.
                // Otherwise the user gets a generic error dialog.
                if (SessionManager.getInstance().getAppConfig().reported_tags != null && SessionManager.getInstance().getAppConfig().reported_tags.size() > 0) {
                    AppUtils.showReportMenu(mContext, data._id, "Report an issue", holder.reportIcon);
                } else {
                    AppUtils.showDismissableMessageDialog(mContext, mContext.getString(R.string.str_something_wrong));
                }
            }
        });

        // The lock layout and the overlay both report code 0 with the current adapter position, so
        // the owner handles a locked poll the same way as a photo tap.
        holder.paidLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onResult(0, holder.getAdapterPosition(), items);
            }
        });

        holder.overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onResult(0, holder.getAdapterPosition(), items);
            }
        });
    }

    /**
     * Same three-state pattern as bindPollItem, using errorLayout and cardView. For a real row,
     * the card is shown before its details are bound.
     */
    private void bindContentItem(ContentViewHolder holder, int position, BucketContentsData data) {
        if (null != data._id) {
            holder.loadProgress.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            bindContentDetails(holder, position, data);
        } else {
            if (showLoader) {
                holder.loadProgress.setVisibility(View.VISIBLE);
                holder.errorLayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            } else {
                holder.loadProgress.setVisibility(View.GONE);
                holder.errorLayout.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.GONE);
                holder.errorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryListener.onRefresh2();
                    }
                });
            }
        }
    }

    /**
     * Binds in stages. Type-specific media and lock state come first, inside a guard that falls
     * back to the launcher icon. Then text and album fields come in a second guard. Then date,
     * counts and like state, and last the click handlers.
     */
    private void bindContentDetails(final ContentViewHolder holder, final int position, final BucketContentsData data) {

        try {

            // A null type skips this block, so no cover image is loaded and no play, duration or
            // lock views are changed for that row.
            if (data.type != null) {
                switch (data.type) {
                    // Photos load their cover through bindContentCover. The views layout is hidden
                    // because view counts are only shown for videos.
                    case "photo": {
                        holder.playIcon.setVisibility(View.GONE);
                        holder.durationText.setVisibility(View.GONE);
                        holder.viewsLayout.setVisibility(View.GONE);
                        bindContentCover(data, holder);
                    }
                    break;

                    // Videos load their cover through bindContentStats, which also sets the
                    // duration and view count before choosing a lock state.
                    case "video": {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.VISIBLE);
                        bindContentStats(data, holder);
                    }
                    break;

                    // Any other type loads no cover. The album icon hidden here is set again by
                    // the album check below, so it stays hidden only when is_album is not "true".
                    default: {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                        holder.mainProgress.setVisibility(View.GONE);
                        holder.albumIcon.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A non-numeric coins value ends here and leaves the launcher icon as the cover.
            holder.countryIcon.setImageResource(R.mipmap.ic_launcher);
        }
        // Caption uses the name first and falls back to caption. With neither, the view is made
        // INVISIBLE rather than GONE, so it keeps its space in the card.
        try {

            //Text
            if (data.name != null && data.name.length() > 0) {
                holder.captionText.setVisibility(View.VISIBLE);
                ViewHelper.setTextOrHide(holder.captionText, data.name);
            } else if (data.caption != null && data.caption.length() > 0) {
                holder.captionText.setVisibility(View.VISIBLE);
                ViewHelper.setTextOrHide(holder.captionText, data.caption);
                uiHelper.setText(holder.captionText, data.caption);
            } else {
                holder.captionText.setVisibility(View.INVISIBLE);
            }

            if (data.web_label != null && data.web_label.length() > 0) {
                holder.webLinkText.setVisibility(View.VISIBLE);
                holder.webLinkText.setText(TextHelper.styleTitle(data.web_label));
            } else {
                holder.webLinkText.setVisibility(View.GONE);
            }

            //For Album Cover
            if ("true".equalsIgnoreCase(data.is_album)) {
                holder.albumIcon.setVisibility(View.VISIBLE);
                holder.albumCountText.setVisibility(View.VISIBLE);
            } else {
                holder.albumIcon.setVisibility(View.GONE);
                holder.albumCountText.setVisibility(View.GONE);
            }
            if (data.count != null) {
                holder.albumCountText.setText(data.count);
            } else {
                holder.albumCountText.setText("");
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the text and album fields above ends here and leaves the launcher
            // icon as the cover. The rest of the bind below still runs.
            holder.countryIcon.setImageResource(R.mipmap.ic_launcher);
        }
        //Time
        String datediffforhuman = data.date_diff_for_human != null ? data.date_diff_for_human : "";
        // A missing relative date is passed on as an empty string, and ViewHelper.setTextOrHide
        // decides how an empty value is shown.
        ViewHelper.setTextOrHide(holder.dateText, datediffforhuman);

        // Comments are turned off only by the exact word "false", in any case. Null, empty or any
        // other value keeps the comment button and count visible.
        if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 && data.is_commentbox_enable.equalsIgnoreCase("false")) {
            holder.commentCountText.setVisibility(View.INVISIBLE);
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.VISIBLE);
            // comment_count shows as 0 unless it is a decimal string.
            ViewHelper.setTextOrHide(holder.commentCountText, "" + AppUtils.formatCount(parseCount(data.comment_count)));
        }
        // Sets the stored like count for every row first. The liked branch below then overwrites
        // it, for example "12" becomes formatCount(13) when this device liked the content.
        ViewHelper.setTextOrHide(holder.likesCountText, "" + AppUtils.formatCount(parseCount(data.like_count)));

        //Like
        if (AppUtils.isContentLiked(data._id)) {
            holder.likeIcon.setImageResource(R.drawable.ic_like_feed);
            long like_count = parseCount(data.like_count);
            ViewHelper.setTextOrHide(holder.likesCountText, "" + AppUtils.formatCount(like_count + 1));
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_unlike_feed);
        }

        // Passes the holder's adapter position at bind time. bindContentActions keeps it as a
        // final value for the web link handler and also uses it to read the row its other handlers
        // capture.
        bindContentActions(holder, holder.getAdapterPosition());
    }

    /**
     * Attaches fresh listeners on every bind. Each handler captures the row data read here, while
     * the code sent to itemClickListener depends on type: 0 for photo and 1 for video.
     */
    private void bindContentActions(final ContentViewHolder holder, final int position) {
        // Setting an empty listener makes the likes count clickable, so taps on the number are
        // taken there and do nothing, instead of reaching the parent views.
        holder.likesCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.webLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // NO_POSITION is -1, so a holder that has been removed or is waiting for layout
                // ignores the tap. The item is read at the position captured at bind time, not the
                // current one.
                if (holder.getAdapterPosition() > -1) {
                    if (items != null && (items.get(position).web_url != null && items.get(position).web_url.length() > 0)) {
                        Intent intent = new Intent(mContext, WebLinkActivity.class);
                        intent.putExtra("webURL", items.get(position).web_url);
                        // NEW_TASK lets the activity start even when mContext is not an Activity.
                        // CLEAR_TOP brings an existing WebLinkActivity to the front and clears the
                        // activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // data is read once, at bind time, from the bound position. The handlers below keep this
        // object even if items shifts later.
        final BucketContentsData data = items.get(holder.getAdapterPosition());

        //Cover image Actions
        holder.countryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cover tap opens media only for photo (code 0) and video (code 1). Polls and
                // other types do nothing, and the current adapter position is sent, not the bound
                // one.
                if (holder.getAdapterPosition() > -1 && data.type != null) {
                    switch (data.type) {
                        case "photo": {
                            itemClickListener.onResult(0, holder.getAdapterPosition(), items);
                        }
                        break;

                        case "video": {
                            itemClickListener.onResult(1, holder.getAdapterPosition(), items);
                        }
                        break;
                    }
                }
            }
        });

        // Same dispatch as the cover tap, so tapping the lock overlay of a paid photo or video
        // goes through the same owner callback that decides whether to unlock.
        holder.paidLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() > -1 && data.type != null) {
                    switch (data.type) {
                        case "photo": {
                            itemClickListener.onResult(0, holder.getAdapterPosition(), items);
                        }
                        break;

                        case "video": {
                            itemClickListener.onResult(1, holder.getAdapterPosition(), items);
                        }
                        break;
                    }
                }
            }
        });

        //Like
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate order as the poll like: network, rapid-click guard, login, then
                // already liked. An already-liked row does nothing.
                if (AppUtils.isNetworkAvailable(mContext)) {
                    if (!AppUtils.isRapidClick()) {
                        if (!SessionManager.getInstance().hasUserDetails()) {
                            AnalyticsTracker.trackLike(data._id, data.code, parseCount(data.coins), "Failed", "Not Logged In");
                            AppUtils.sendAnalyticsEvent(screenName, "Like : " + data._id, "Not Logged In");
                            AppUtils.showLoginPromptDialog(mContext);
                        } else {
                            if (!AppUtils.isContentLiked(data._id)) {
                                Long like_count = 0L;
                                if (data.like_count != null && data.like_count.matches("\\d+")) {
                                    like_count = Long.parseLong(data.like_count);
                                }
                                // Adds one before drawing, so the count includes this like.
                                // Example: stored "9" shows formatCount(10), and stored "0" or a
                                // non-numeric value shows "1".
                                ++like_count; //Increase like before api call
                                String like = "1";
                                if (like_count > 1) {
                                    like = AppUtils.formatCount(like_count);
                                }
                                holder.likesCountText.setText(like);
                                holder.likeIcon.setImageResource(R.drawable.ic_like_feed);

                                AnalyticsTracker.trackLike(data._id, data.code, parseCount(data.coins), "Success", "");
                                // The liked id is saved before likeContent is called, so a rebind
                                // during the request already draws this row as liked.
                                AppUtils.addLikedContentId(data._id);
                                ImageLoader.pulseImage(holder.likeIcon);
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
                    AnalyticsTracker.trackLike(data._id, data.code, parseCount(data.coins), "Failed", "No Internet");
                    Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Comment
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRapidClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    ImageLoader.pulseImage(holder.commentIcon);
                    // Opens comments with the row's own bucket_id. The pulse animation on the icon
                    // starts before the activity is started.
                    mContext.startActivity(new Intent(mContext, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", data.bucket_id));
                }
            }
        });

        //Share
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRapidClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + data.name, "Shared");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Share : " + data._id, "Shared");
                    }
                    String contentType = data.code != null ? data.code : "";
                    String contentId = data._id != null ? data._id : "";
                    String shareTitle = getShareTitle(data);
                    String shareImage = getShareImageUrl(data);
                    try {
                        ImageLoader.pulseImage(holder.shareIcon);
                        if (data.type != null) {
                            switch (data.type) {
                                case "video":
                                case "photo":
                                    new ShareDialog(mContext, contentId, contentType, shareTitle, shareImage,data.type).show();
                                    break;
                            }
                        }
                        // As in the poll share, a null or non-numeric coins value throws here and
                        // the catch skips tracking and logging. Only video and photo open a dialog
                        // on media cards.
                        AnalyticsTracker.trackShare(data._id, data.code, Long.parseLong(data.coins));
                        AnalyticsLogger.logShare(data._id, data.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //View Actions
        holder.doubleTapLayout.setDoubleTapListener(new DoubleTapLikeView.OnDoubleTapListener() {
            // A double tap runs the like button's whole click handler, so the network, login and
            // already-liked checks apply to gestures too.
            @Override
            public void onDoubleTap(View v) {
                holder.likeLayout.performClick();
            }

            @Override
            public void onSingleTap() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    // Posted through runOnUiThread, which needs mContext to be an Activity. The
                    // position and type checks run when the Runnable executes, not when the tap
                    // arrives.
                    @Override
                    public void run() {
                        if (holder.getAdapterPosition() > -1 && data.type != null) {
                            switch (data.type) {
                                case "photo": {
                                    itemClickListener.onResult(0, holder.getAdapterPosition(), items);
                                }
                                break;

                                case "video": {
                                    // A video without a video_url is not handed to the owner. The
                                    // user gets a generic error toast instead.
                                    if (data.video_url != null) {
                                        itemClickListener.onResult(1, holder.getAdapterPosition(), items);
                                    } else {
                                        Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            }
                        }
                    }
                });
            }
        });

        //Comment count click listener
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            // Tapping the comment count opens the same comments screen as the comment button, with
            // the same extras, but without the icon pulse.
            @Override
            public void onClick(View view) {
                if (!AppUtils.isRapidClick()) {
                    if (data.name != null && data.name.length() > 0) {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    mContext.startActivity(new Intent(mContext, CommentsActivity.class)
                            .putExtra("CONTENT_ID", data._id)
                            .putExtra("BUCKET_CODE", data.code)
                            .putExtra("BUCKET_ID", data.bucket_id));
                }
            }
        });

        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SessionManager.getInstance().getAppConfig().reported_tags != null && SessionManager.getInstance().getAppConfig().reported_tags.size() > 0) {
                    AppUtils.showReportMenu(mContext, data._id, "Report an issue", holder.reportIcon);
                } else {
                    AppUtils.showDismissableMessageDialog(mContext, mContext.getString(R.string.str_something_wrong));
                }
            }
        });

    }

    /**
     * Duration shows when present. If the duration is empty but a caption exists, it is hidden. If
     * both are empty, its visibility is left as a recycled holder had it.
     */
    private void bindContentStats(BucketContentsData data, ContentViewHolder holder) {
        //Video Duration
        if (data.duration != null && data.duration.length() > 0) {
            holder.durationText.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(holder.durationText, data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            holder.durationText.setVisibility(View.GONE);
        }

        //Views
        if (data.views == null || data.views == 0) {
            // A null or zero view count hides the whole views row, and any other count is
            // formatted into it.
            holder.viewsLayout.setVisibility(View.GONE);
        } else {
            holder.viewsLayout.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(holder.viewsCountText, "" + AppUtils.formatCount(data.views));
        }

        //Cover
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            // Integer.parseInt throws on a non-numeric coins value, and the caller's catch handles
            // it. Example: "0" or null is free, and "25" is locked unless the purchase cache has
            // this _id.
            if (AppUtils.isContentPurchased(data._id)) {
                //Unlocked
                showVideoUnlocked(data, holder);
            } else {
                //Locked
                showVideoLocked(data, holder);
            }
        } else {
            showVideoFree(data, holder);
        }
    }

    /**
     * Paid photos need both a purchase record and a cached thumbnail to show unlocked. A purchased
     * photo whose cached thumbnail is empty still shows the locked banner.
     */
    private void bindContentCover(BucketContentsData data, ContentViewHolder holder) {
        //Cover
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (AppUtils.isContentPurchased(data._id)) {
                //Unlocked
                PurchaseContent purchaseContent = CacheManager.getInstance().getPurchaseContent(data._id);
                if (purchaseContent != null && !TextUtils.isEmpty(purchaseContent.photo_thumb)) {
                    showImageUnlocked(purchaseContent.photo_thumb, data, holder);
                    // Copies the purchased thumbnail and cover URLs into the list entry, so the
                    // owner gets them in the items list handed to itemClickListener. The cover is
                    // only replaced when the cache has one.
                    items.get(holder.getAdapterPosition()).photo_thumb_m = purchaseContent.photo_thumb;
                    if (!TextUtils.isEmpty(purchaseContent.photo_cover)) {
                        items.get(holder.getAdapterPosition()).photo_cover = purchaseContent.photo_cover;
                    }
                } else {
                    showImageLocked(data, holder);
                }
            } else {
                //Locked
                showImageLocked(data, holder);
            }
        } else {
            //free
            showImageFree(data, holder);
        }
    }

    private void bindPollLock(BucketContentsData data, PollViewHolder holder) {
        // Same free, locked or unlocked rule as the media cards: coins above zero is paid, and a
        // paid poll opens only when the purchase cache has its _id.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (AppUtils.isContentPurchased(data._id)) {
                showPollUnlocked(data, holder);
            } else {
                showPollLocked(data, holder);
            }
        } else {
            showPollFree(data, holder);
        }
    }

    private void showPollFree(BucketContentsData data, PollViewHolder holder) {
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.GONE);
        holder.overlayView.setVisibility(View.GONE);
        // The report icon is made visible only for logged-in users. For guests its visibility is
        // left as it was.
        if (SessionManager.getInstance().hasUserDetails()) {
            holder.reportIcon.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadImage(holder.posterImage, AppUtils.getThumbnailUrl(data));
    }

    /**
     * Locked polls show the dimming overlay and lock layout with a blurred poster, and mark the
     * list entry locked "true". The overlay and lock taps then go to itemClickListener.
     */
    private void showPollLocked(BucketContentsData data, PollViewHolder holder) {
        holder.overlayView.setVisibility(View.VISIBLE);
        holder.paidLockLayout.setVisibility(View.VISIBLE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.GONE);
        holder.costText.setText("Tap to unlock");
        items.get(holder.getAdapterPosition()).locked = "true";
        if (SessionManager.getInstance().hasUserDetails()) {
            holder.reportIcon.setVisibility(View.GONE);
        }
        ImageLoader.loadBlurredImageWithProgress(holder.posterImage, AppUtils.getThumbnailUrl(data), null);
    }

    private void showPollUnlocked(BucketContentsData data, PollViewHolder holder) {
        holder.overlayView.setVisibility(View.GONE);
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.VISIBLE);
        // Unlocked entries are marked "false". Free variants leave locked as it is, so a free row
        // keeps whatever value it arrived with.
        items.get(holder.getAdapterPosition()).locked = "false";
        if (SessionManager.getInstance().hasUserDetails()) {
            holder.reportIcon.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadImage(holder.posterImage, AppUtils.getThumbnailUrl(data));
    }

    private void showVideoUnlocked(BucketContentsData data, ContentViewHolder holder) {
        holder.unlockedLayout.setVisibility(View.VISIBLE);
        // Marks the row unlocked and loads the video thumbnail. Missing player type defaults to
        // "internal", and a missing cover or embed code becomes an empty string.
        items.get(holder.getAdapterPosition()).locked = "false";
        holder.reportIcon.setVisibility(View.VISIBLE);
        holder.premiumButton.setVisibility(View.GONE);
        ImageLoader.loadVideoThumbnail(holder.countryIcon,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : ""
        );
        holder.paidLockLayout.setVisibility(View.GONE);
        bindAgeRestriction(data, holder);
    }

    private void showVideoLocked(BucketContentsData data, ContentViewHolder holder) {
        // Locked videos use the premium button instead of the lock layout, which stays GONE, so
        // costText's "Tap to unlock" is set but sits inside a hidden layout.
        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        items.get(holder.getAdapterPosition()).locked = "true";
        holder.reportIcon.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.VISIBLE);
        ImageLoader.loadVideoThumbnail(holder.countryIcon,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : ""
        );
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.costText.setText("Tap to unlock");
        bindAgeRestriction(data, holder);
    }

    private void showVideoFree(BucketContentsData data, ContentViewHolder holder) {
        // Free videos hide both the unlocked badge (INVISIBLE) and the cost text, and do not write
        // locked into the list entry.
        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        holder.reportIcon.setVisibility(View.VISIBLE);
        holder.premiumButton.setVisibility(View.GONE);
        ImageLoader.loadVideoThumbnail(holder.countryIcon,
                data.player_type != null ? data.player_type : "internal",
                data.video_cover != null ? data.video_cover : "",
                data.embed_code != null ? data.embed_code : ""
        );
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.costText.setVisibility(View.GONE);
        bindAgeRestriction(data, holder);
    }

    private void showImageFree(BucketContentsData data, ContentViewHolder holder) {
        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.reportIcon.setVisibility(View.VISIBLE);
        holder.premiumButton.setVisibility(View.GONE);
        // Free photos load the regular thumbnail with the card's progress bar, which the image
        // loader is given to manage.
        ImageLoader.loadImageWithProgress(holder.countryIcon,
                AppUtils.getThumbnailUrl(data),
                holder.mainProgress
        );
        bindAgeRestriction(data, holder);
    }

    /**
     * Locked photos load the banner image URL instead of the thumbnail, show "Tap to unlock" on
     * the lock layout, and mark the entry locked "true".
     */
    private void showImageLocked(BucketContentsData data, ContentViewHolder holder) {
        holder.unlockedLayout.setVisibility(View.INVISIBLE);
        holder.paidLockLayout.setVisibility(View.VISIBLE);
        holder.costText.setVisibility(View.VISIBLE);
        holder.costText.setText("Tap to unlock");
        items.get(holder.getAdapterPosition()).locked = "true";
        holder.reportIcon.setVisibility(View.GONE);
        holder.premiumButton.setVisibility(View.GONE);
        ImageLoader.loadImageWithProgress(holder.countryIcon,
                AppUtils.getBannerImageUrl(data),
                holder.mainProgress
        );
        bindAgeRestriction(data, holder);
    }

    /**
     * Draws the thumbnail URL taken from the purchase cache, not one from the row, and marks the
     * entry unlocked.
     */
    private void showImageUnlocked(String imageUrl, BucketContentsData data, ContentViewHolder holder) {
        holder.paidLockLayout.setVisibility(View.GONE);
        holder.unlockedLayout.setVisibility(View.VISIBLE);
        items.get(holder.getAdapterPosition()).locked = "false";
        holder.reportIcon.setVisibility(View.VISIBLE);
        holder.premiumButton.setVisibility(View.GONE);
        ImageLoader.loadImageWithProgress(holder.countryIcon,
                imageUrl,
                holder.mainProgress
        );
        bindAgeRestriction(data, holder);
    }

    private void bindAgeRestriction(BucketContentsData data, ContentViewHolder holder) {
        // A null or empty age label hides the rating text. Any other label is shown as given.
        if (!TextUtils.isEmpty(data.age_restriction_label)) {
            holder.ratingText.setVisibility(View.VISIBLE);
            ViewHelper.setTextOrHide(holder.ratingText, "" + data.age_restriction_label);
        } else {
            holder.ratingText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int psn) {
        // Only the exact text "poll" selects view type 1. Null entries, null types and every other
        // type, placeholders included, use the media card type 0.
        if (items.get(psn) != null && items.get(psn).type != null && items.get(psn).type.equals("poll")) {
            return 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, so placeholder rows switch between spinner and retry
     * layout at once.
     */
    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Appends at the end and announces just that index. Example: with 3 rows, the new row is
     * notified as inserted at 3.
     */
    public void addItem(BucketContentsData item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The parameter shadows the field, so the loop reads the list passed in and addItem appends to
     * the adapter's own list, one insert notification per element, in input order.
     */
    public void addItems(List<BucketContentsData> items) {
        for (BucketContentsData item : items) { //Maintain order
            addItem(item);
        }
    }

    public void removeItem(BucketContentsData item) {
        // indexOf goes by equals, so only the first matching entry is removed. An item that is not
        // found changes nothing and sends no notification.
        int position = items.indexOf(item);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {
        // Removes the head row until the list is empty, sending one notifyItemRemoved(0) per row
        // instead of one bulk change.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public BucketContentsData getItem(int position) {
        return items.get(position);
    }

    /**
     * An empty BucketContentsData has no _id, which is what makes the binders draw it as a spinner
     * or retry row.
     */
    public void addPlaceholderItem() {
        addItem(new BucketContentsData());
    }

    public void removePlaceholderItem() {
        // Looks only at the last row, so at least one row must be present. The last row is removed
        // only if its _id is null, and a real last row is left alone.
        int position = items.size() - 1;
        BucketContentsData item = getItem(position);
        if (item != null && item._id == null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Caches the card's views once per inflated layout. Some ids come from a second R class, and
     * those views must exist in the same inflated layout.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout errorLayout;
        private ProgressBar loadProgress;
        private CardView cardView;
        private TextView durationText;
        private DoubleTapLikeView doubleTapLayout;
        private ImageView albumIcon;
        private TextView dateText;
        private TextView captionText;
        private TextView webLinkText;
        private TextView albumCountText;
        private ImageView countryIcon;
        private ProgressBar mainProgress;
        private ImageView playIcon;
        private TextView costText;
        private ImageView downloadIcon;
        private TextView ratingText;
        private ImageView reportIcon;
        private ImageView unlockedIcon;
        private TextView premiumButton;
        private TextView likesCountText;
        private LinearLayout likeLayout;
        private ImageView likeIcon;
        private TextView commentCountText;
        private LinearLayout commentLayout;
        private ImageView commentIcon;
        private LinearLayout shareLayout;
        private ImageView shareIcon;
        private TextView shareCountText;
        private TextView viewsCountText;
        private LinearLayout viewsLayout;
        private RelativeLayout paidLockLayout;
        private SquareRelativeLayout unlockedLayout;

        public ContentViewHolder(View view) {
            super(view);

            unlockedIcon = view.findViewById(R.id.iv_unlocked);
            unlockedLayout = view.findViewById(R.id.relative_unlocked);
            cardView = view.findViewById(com.fans.florasainiapp.R.id.card_view);
            loadProgress = view.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            // A fresh holder starts with the card and error layout hidden, so only the progress
            // view can show until the first bind chooses a state.
            cardView.setVisibility(View.GONE);
            errorLayout = view.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            errorLayout.setVisibility(View.GONE);
            durationText = view.findViewById(com.fans.florasainiapp.R.id.tv_duration);
            doubleTapLayout = view.findViewById(R.id.layout_double_tap_like);
            albumIcon = view.findViewById(R.id.iv_is_album);
            dateText = view.findViewById(R.id.tvDateTime);
            captionText = view.findViewById(R.id.tv_caption);
            webLinkText = view.findViewById(R.id.tv_web_link);
            albumCountText = view.findViewById(R.id.tv_album_count);
            countryIcon = view.findViewById(R.id.iv_country_photo);
            mainProgress = view.findViewById(R.id.main_progress);
            playIcon = view.findViewById(R.id.ivPlayVideo);
            paidLockLayout = view.findViewById(R.id.relative_paid_lock);
            costText = view.findViewById(R.id.tv_content_cost);
            downloadIcon = view.findViewById(R.id.iv_download);
            ratingText = view.findViewById(R.id.tv_content_rating);
            reportIcon = view.findViewById(R.id.iv_report);
            premiumButton = view.findViewById(R.id.tv_premium_button);
            likeLayout = view.findViewById(R.id.ll_like_inner);
            likeIcon = view.findViewById(com.fans.florasainiapp.R.id.iv_like);
            likesCountText = view.findViewById(R.id.tvLikesCount);
            commentCountText = view.findViewById(R.id.tv_comment_count);
            commentLayout = view.findViewById(R.id.ll_comment);
            commentIcon = view.findViewById(R.id.iv_comment);
            shareLayout = view.findViewById(com.fans.florasainiapp.R.id.ll_share);
            shareIcon = view.findViewById(R.id.iv_share);
            shareCountText = view.findViewById(R.id.tv_share_count);

            viewsCountText = view.findViewById(R.id.tvViewsCount);
            viewsLayout = view.findViewById(R.id.ll_views);

        }
    }
    /**
     * The poll layout's views, looked up once. The lock, overlay, like, comment and share ids
     * mirror the media card so the same binding patterns apply.
     */
    class PollViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        TextView titleText;
        TextView timelineText;
        TextView bodyText;
        TextView webLinkText;
        RecyclerView optionList;
        ProgressBar loadProgress;
        LinearLayout pollLayout;
        LinearLayout doubleTapLayout;
        ImageView posterImage;
        RelativeLayout paidLockLayout;
        TextView costText;
        TextView premiumButton;
        SquareRelativeLayout unlockedLayout;
        View overlayView;
        TextView likesCountText;
        LinearLayout likeLayout;
        ImageView likeIcon;
        TextView commentCountText;
        LinearLayout commentLayout;
        ImageView commentIcon;
        LinearLayout shareLayout;
        ImageView shareIcon;
        TextView shareCountText;
        ImageView reportIcon;
        TextView viewsCountText;
        LinearLayout viewsLayout;

        public PollViewHolder(View view) {
            super(view);

            costText = view.findViewById(R.id.tv_content_cost);
            avatarImage = view.findViewById(R.id.iv_poll_profile_pic);
            posterImage = view.findViewById(R.id.iv_poll_image);
            titleText = view.findViewById(R.id.tv_poll_title);
            timelineText = view.findViewById(R.id.tv_poll_timeline);
            bodyText = view.findViewById(R.id.tv_poll_body);
            webLinkText = view.findViewById(R.id.tv_web_link_poll);
            optionList = view.findViewById(R.id.rcv_poll_option_list);
            paidLockLayout = view.findViewById(R.id.relative_paid_lock);
            premiumButton = view.findViewById(R.id.tv_premium_button);
            unlockedLayout = view.findViewById(R.id.relative_unlocked);
            overlayView = view.findViewById(R.id.overlay);

            likesCountText = view.findViewById(R.id.tvLikesCount);
            likeLayout = view.findViewById(R.id.ll_like_inner);
            likeIcon = view.findViewById(com.fans.florasainiapp.R.id.iv_like);
            commentCountText = view.findViewById(R.id.tv_comment_count);
            commentLayout = view.findViewById(R.id.ll_comment);
            commentIcon = view.findViewById(R.id.iv_comment);
            shareLayout = view.findViewById(com.fans.florasainiapp.R.id.ll_share);
            shareIcon = view.findViewById(R.id.iv_share);
            shareCountText = view.findViewById(R.id.tv_share_count);

            viewsCountText = view.findViewById(R.id.tvViewsCount);
            viewsLayout = view.findViewById(R.id.ll_views);

            // The poll card never shows a view count, and bindPollDetails never makes this row
            // visible again.
            viewsLayout.setVisibility(View.GONE);

            reportIcon = view.findViewById(R.id.iv_report_poll);

            // The load-more error layout is stored as doubleTapLayout. bindPollItem uses it only
            // as the retry button for placeholder rows.
            doubleTapLayout = view.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            doubleTapLayout.setVisibility(View.GONE);

            pollLayout = view.findViewById(R.id.linear_poll);
            pollLayout.setVisibility(View.GONE);

            loadProgress = view.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);

        }
    }
    /**
     * Accepts only unsigned decimal digits. Null, empty, "-3" or "1,200" give 0. A digit string
     * too long for a long still matches and makes Long.parseLong throw NumberFormatException.
     */
    private long parseCount(String value) {
        return value != null && value.matches("\\d+") ? Long.parseLong(value) : 0L;
    }

    /**
     * Caption takes priority over name. Example: name "A" with no caption gives "A", a caption "B"
     * gives "B", and neither gives an empty string.
     */
    private String getShareTitle(BucketContentsData data) {
        String shareTitle = data.name != null ? data.name : "";
        shareTitle = data.caption != null ? data.caption : shareTitle;
        return shareTitle;
    }

    /**
     * Starts from the artist's extra-small photo and overrides it by type. Free photos use
     * photo_cover. Videos use video.small whatever the price. Free polls use photo_cover, then
     * video.small. Paid photos and polls keep the artist photo.
     */
    private String getShareImageUrl(BucketContentsData data) {
        String shareImage = "";

        if (SessionManager.getInstance().artistConfig.artist.photo.getXsmall() != null) {
            shareImage = SessionManager.getInstance().artistConfig.artist.photo.getXsmall();
        }
        if (data.type != null) {
            switch (data.type) {
                case "photo": {
                    // Null or "0" coins count as free here. Example: coins "10" on a photo keeps
                    // the artist photo, even when photo_cover is set.
                    if (data.coins == null || Integer.parseInt(data.coins) == 0) {
                        shareImage = data.photo_cover != null ? data.photo_cover : shareImage;
                    }
                    break;
                }
                case "video": {
                    if (data.video.small != null) {
                        shareImage = data.video.small;
                    }
                    break;
                }
                case "poll": {
                    if (data.coins == null || Integer.parseInt(data.coins) == 0) {
                        if (data.photo_cover != null) {
                            shareImage = data.photo_cover;
                        } else if (data.video != null && data.video.small != null) {
                            shareImage = data.video.small;
                        }
                    }
                    break;
                }
            }
        }
        return shareImage;
    }

}
