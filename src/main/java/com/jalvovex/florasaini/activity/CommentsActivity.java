/*
 * Shows the comments for one content item and lets the signed-in user post suggestion texts or
 * sticker gifts on it. onCreate reads the intent extras, then initViews wires the views, loads the
 * first comments page (from the network, or from the local cache when offline), loads the sticker
 * catalogue and registers listeners. Later pages arrive through the scroll listener, which
 * advances currentPage and calls loadMoreComments. A successful post or gift is appended locally
 * through addCommentLocally rather than refetched. The gift panel, sticker strip and delay overlay
 * are toggled from several paths, several of which restore the strip according to
 * AppConstants.showStickerStrip.
 */
package com.jalvovex.florasaini.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.CommentsAdapter;
import com.jalvovex.florasaini.adapters.FragmentStateListPagerAdapter;
import com.jalvovex.florasaini.adapters.StickerAdapter;
import com.jalvovex.florasaini.adapters.SuggestionsAdapter;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.fragments.GiftGridFragment;
import com.jalvovex.florasaini.listeners.GiftSelectionListener;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.Comment;
import com.jalvovex.florasaini.models.CommentList;
import com.jalvovex.florasaini.models.GridItemsCopy;
import com.jalvovex.florasaini.models.ResponseBean;
import com.jalvovex.florasaini.models.gifts.GiftsAllPackages;
import com.jalvovex.florasaini.models.gifts.GiftsPackItem;
import com.jalvovex.florasaini.models.sqlite.CommentsListInfo;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener, gift selection listener (passed to the sticker adapter and grid
 * fragments), purchase callback and refresh target.
 */
public class CommentsActivity extends BaseSlideActivity implements View.OnClickListener, PurchaseResponseListener,
        GiftSelectionListener, Refreshable {


    private final String logTag = CommentsActivity.class.getSimpleName();
    /**
     * Created once in initViews; within this class it is only filled, cleared or appended to.
     */
    public CommentsAdapter commentsAdapter;
    /**
     * Built at field initialization with the activity as context; it lays out the strip of up to
     * ten stickers horizontally.
     */
    LinearLayoutManager stickersLayoutManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
    private Context context;
    private RecyclerView commentsRecycler, stickersRecycler;
    private LinearLayoutManager commentsLayoutManager;
    private LinearLayout giftsLikeCommentLayout, errorLayout, coinLayout;
    private ImageView backButton;
    private RelativeLayout stickersLayout;
    private TextView noCommentsText, errorText, coinsBalanceText, delayText;
    private Button retryButton;
    private ProgressBar mainProgress, delayProgress;
    /**
     * commentText holds whatever is posted next, either a suggestion's text or a sticker's thumb,
     * and the same value feeds the analytics events and the locally added comment.
     */
    private String authToken, contentId, bucketId, bucketCode, screenName, commentText = "";
    /**
     * sending blocks a second text post while one is in flight; isLastPage and isLoadingMore are
     * the two answers the pagination scroll listener asks for.
     */
    private boolean sending, isLastPage, isLoadingMore, isPurchased;

    // variable for Pagination
    private ArrayList<CommentList> commentList = new ArrayList<>();
    /**
     * Rebuilt for every page of results, so it holds only the entries just converted, not
     * everything on screen.
     */
    private List<CommentsListInfo> commentsInfoList = new ArrayList<>();
    /**
     * Reused across posts; each post overwrites the same three keys.
     */
    private HashMap<String, String> postParams = new HashMap<>();
    private final int firstPage = 1;
    /**
     * currentPage starts at 1 and every fetchComments resets it there; totalPages is sent
     * unchanged with every comments request.
     */
    private int totalPages = 5, currentPage = firstPage;
    /**
     * Static, so the value read in onCreate is shared by every instance of this screen in the
     * process.
     */
    private static int selectedPosition;
    /**
     * Holds the most recent comments request so onBackPressed can cancel it.
     */
    private Call<Comment> commentCall;
    private static ArrayList<BucketInnerContent> contentObjects;
    private CirclePageIndicator pagerIndicator;
    private ViewPager giftViewPager;
    /**
     * Static cache of the converted sticker catalogue: once filled, later openings of this screen
     * in the same process skip the network in fetchGifts.
     */
    private static List<GoLiveGiftsItem> premiumStickers;
    /**
     * Shared by every instance the same way and shown in the coin label and the purchase dialog.
     */
    private static String stickersPrice = "0";
    private RelativeLayout stickersDelayLayout;
    /**
     * When true, onBackPressed reports the launch position through AppConstants before finishing.
     */
    private boolean resultPending;

    /**
     * Starts the screen with the content id, bucket code, bucket id and list position as extras;
     * shareLabel is not put in the intent but stored in the static AppConstants.shareLabel.
     */
    public static void openComments(Context context, String contentId, String bucketCode, String bucketId,
                                    int selectedPosition, String shareLabel) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("CONTENT_ID", contentId);
        intent.putExtra("BUCKET_CODE", bucketCode);
        intent.putExtra("BUCKET_ID", bucketId);
        intent.putExtra("POSITION", selectedPosition);
        context.startActivity(intent);
        AppConstants.shareLabel = shareLabel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor2(this);
        setContentView(R.layout.activity_comments);
        context = this;
        if (this.getIntent() != null) {
            contentId = this.getIntent().getStringExtra("CONTENT_ID");
            bucketId = this.getIntent().getStringExtra("BUCKET_ID");
            bucketCode = this.getIntent().getStringExtra("BUCKET_CODE");
            // selectedPosition falls back to 0 when the SELECTED_POSITION extra is absent.
            selectedPosition = this.getIntent().getIntExtra("SELECTED_POSITION", 0);
            contentObjects = (ArrayList<BucketInnerContent>) getIntent().getExtras().getSerializable("CONTENT_OBJECT");
            Log.v(logTag, " ContentId: " + contentId);
        }
        // All view lookups and the first data loads happen in initViews, so nothing touching views
        // may run before this call.
        initViews();
    }

    private void initViews() {
        // This copy of the token is what sendGift sends and what the purchase branch of onClick
        // checks; postCommentRequest rereads it before each text post.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        screenName = "Comment Screen";

        isPurchased = AppUtils.isStickerPurchased();

        mainProgress = findViewById(R.id.main_progress);
        // The spinner stays hidden until a comments request starts.
        mainProgress.setVisibility(View.GONE);
        errorLayout = findViewById(R.id.error_layout);
        retryButton = findViewById(R.id.error_btn_retry);
        errorText = findViewById(R.id.error_txt_cause);
        commentsRecycler = findViewById(R.id.recycle_newsComment);
        backButton = findViewById(R.id.imgBack);
        noCommentsText = findViewById(R.id.tvNoComments);
        giftsLikeCommentLayout = findViewById(R.id.gifts_like_comment);
        stickersRecycler = findViewById(R.id.rcv_upfront_sticker);
        stickersDelayLayout = findViewById(R.id.relative_stickers_delay);
        giftsLikeCommentLayout.setOnClickListener(this);
        delayText = findViewById(R.id.tv_delay);
        delayText.setOnClickListener(this);
        delayProgress = findViewById(R.id.pb_delay);
        stickersLayout = findViewById(R.id.llStickers);
        coinLayout = findViewById(R.id.linear_coin);
        coinLayout.setVisibility(View.GONE);
        coinsBalanceText = findViewById(R.id.tvCoinsBalance);
        pagerIndicator = findViewById(R.id.pagerIndicator);
        giftViewPager = findViewById(R.id.vp_gift_grid);

        // Fixed size lets RecyclerView skip re-measuring itself when items change; the comments
        // list and the sticker strip both use it.
        commentsRecycler.setHasFixedSize(true);
        commentsLayoutManager = new LinearLayoutManager(context);
        commentsRecycler.setLayoutManager(commentsLayoutManager);
        // The adapter receives the content id at construction, so one adapter serves one content
        // item.
        commentsAdapter = new CommentsAdapter(this, contentId);
        commentsRecycler.setAdapter(commentsAdapter);
        stickersRecycler.setLayoutManager(stickersLayoutManager);
        stickersRecycler.setHasFixedSize(true);

        // Online, the first page is fetched and cached; offline, cached comments for this bucket
        // and content are shown, gated first on the comments table holding any record at all.
        if (AppUtils.isNetworkAvailable(context)) {
            fetchComments();
        } else {
            if (CacheManager.getInstance().getRecords(CacheManager.COMMENTS) != null &&
                    CacheManager.getInstance().getRecordCount(CacheManager.COMMENTS) > 0) {
                commentsAdapter.addComments(CacheManager.getInstance().getComments(bucketId, contentId));
            } else {
                noCommentsText.setVisibility(View.VISIBLE);
            }
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Stickers, listeners and suggestions are set up whether or not the network is available;
        // fetchGifts falls back to cached stickers on its own error path.
        fetchGifts();
        setupListeners();
        setupSuggestions();
    }

    /**
     * Static, package-private setter that stores the catalogue price for every instance and
     * returns the same value; the network callback calls it before writing the price label.
     */
    static String setStickersPrice(String stickersPrice) {
        return CommentsActivity.stickersPrice = stickersPrice;
    }

    /**
     * Splits the catalogue two ways. The first up-to-ten items feed the horizontal strip, while
     * the pager starts again from the first item, because the iterator is created before the strip
     * loop and that loop reads by index. Pages hold twelve items each. For example 30 items give
     * strip items 0 to 9 and pages of 12, 12 and 6, so the indicator shows; 5 items give one page
     * and the indicator is hidden; an empty list hides the strip and gives no pages.
     */
    private void populateGifts(Context context, List<GoLiveGiftsItem> result) {
        // Receiving any list clears the retry text left by showDelayButton.
        delayText.setVisibility(View.GONE);
        List<GiftGridFragment> giftFragmentList = new ArrayList<>();
        Iterator<GoLiveGiftsItem> iterator = result.iterator();
        int firstRecCount = 10;
        if (result.size() <= 10) {
            firstRecCount = result.size();
        }
        List<GridItemsCopy> giftList = new ArrayList<>();
        for (int i = 0; i < firstRecCount; i++) {
            // Indices restart at 0 here and again on every pager page, so each index is a position
            // within its own grid, not within the catalogue.
            giftList.add(new GridItemsCopy(i, result.get(i)));

        }
        if (giftList.size() != 0) {
            // The cast holds because every caller passes this activity as context.
            StickerAdapter adapter = new StickerAdapter(context, giftList, (GiftSelectionListener) context);

            //For first 10 stickers
            stickersRecycler.setAdapter(adapter);
            // Even with items, the strip appears only when the global showStickerStrip flag allows
            // it.
            if (AppConstants.showStickerStrip) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            stickersLayout.setVisibility(View.GONE);
        }

        while (iterator.hasNext()) {
            List<GridItemsCopy> giftGridList = new ArrayList<>();
            // The inner loop stops adding once the iterator runs out, so the last page may be
            // short but is never empty, since the outer loop starts a page only while items
            // remain.
            int count = 12;
            for (int i = 0; i < count; i++) {
                if (iterator.hasNext()) {
                    giftGridList.add(new GridItemsCopy(i, iterator.next()));
                }
            }
            GridItemsCopy giftItems[] = giftGridList.toArray(new GridItemsCopy[0]);
            giftFragmentList.add(new GiftGridFragment(giftItems, this, (GiftSelectionListener) context));
        }

        // A new pager adapter replaces any previous one, so a second call, for example after a
        // retry, rebuilds all pages.
        FragmentStateListPagerAdapter adapter = new FragmentStateListPagerAdapter(getSupportFragmentManager(), giftFragmentList);
        giftViewPager.setAdapter(adapter);
        // The indicator is attached only with more than one page; a single page or none hides it.
        if (giftViewPager.getAdapter().getCount() > 1) {
            pagerIndicator.setViewPager(giftViewPager);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the sticker catalogue once per process: a filled static premiumStickers is shown
     * directly with the stored price, otherwise the catalogue is requested and converted.
     */
    private void fetchGifts() {

        if (premiumStickers != null && premiumStickers.size() > 0) {
            populateGifts(context, premiumStickers);
            coinsBalanceText.setText("Premium stickers - " + stickersPrice);
        } else {

            MainApiClient.getApiService().getGiftPackages("YOUR_ARTIST_ID", "android",
                    "all", "stickers", "1.0.6")
                    .enqueue(new ApiResponseHandler<GiftsAllPackages>() {
                        @Override
                        public void onSuccess(Response<GiftsAllPackages> giftsDataResponse) {
                            // Without a body or data nothing is shown and the delay overlay keeps
                            // its current state.
                            if (giftsDataResponse.body() != null && giftsDataResponse.body().data != null) {
                                CommentsActivity.setStickersPrice(giftsDataResponse.body().data.stickers_price);
                                coinsBalanceText.setText("Premium stickers - " + stickersPrice);

                                // Only a non-empty list replaces the cache: the old "stickers"
                                // rows are deleted first, then each item is converted to a
                                // GoLiveGiftsItem, kept in the static list and written to the
                                // GIFTS table.
                                if (giftsDataResponse.body().data.list != null && giftsDataResponse.body().data.list.size() > 0) {
                                    CacheManager.getInstance().deleteGifts("stickers");
                                    premiumStickers = new ArrayList<>();
                                    for (GiftsPackItem item : giftsDataResponse.body().data.list) {
                                        GoLiveGiftsItem goLiveGiftsItem = new GoLiveGiftsItem();
                                        goLiveGiftsItem._id = item._id;
                                        // Items without a photo or thumb keep a null thumb;
                                        // getGiftThumb turns that into an empty string and
                                        // handleGiftSelection then refuses to send the sticker.
                                        if (item.photo != null && item.photo.thumb != null)
                                            goLiveGiftsItem.thumb = item.photo.thumb;
                                        goLiveGiftsItem.coins = item.coins;
                                        goLiveGiftsItem.type = item.type;
                                        premiumStickers.add(goLiveGiftsItem);
                                        CacheManager.getInstance().insertRecord(CacheManager.GIFTS, goLiveGiftsItem);
                                    }
                                    if (premiumStickers.size() > 0)
                                        populateGifts(context, premiumStickers);

                                }
                                // The overlay fade runs whenever a body with data arrives, even
                                // when its list is empty.
                                animateStickersDelay();
                            }

                        }

                        @Override
                        public void onError(int statusCode, String failureMessage) {
                            // On failure the cached stickers are shown if any exist; otherwise the
                            // overlay switches to the retry state, whose text calls fetchGifts
                            // again through onClick.
                            if (CacheManager.getInstance().getGifts("stickers") != null && CacheManager.getInstance().getGifts("stickers").size() > 0) {
                                populateGifts(context, CacheManager.getInstance().getGifts("stickers"));
                            } else
                                showDelayButton();
                            Log.d("Call Gift", "onResponseFailure: " + failureMessage);
                        }
                    });
        }
    }

    /**
     * Posts one sticker as a gift comment whose text is the sticker's thumb; without stored user
     * details it shows only a login toast.
     */
    private void sendGift(GoLiveGiftsItem goLiveGiftsItem, String quantity) {
        if (SessionManager.getInstance().hasUserDetails()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("artist_id", "YOUR_ARTIST_ID");
            params.put("platform", "android");
            params.put("gift_id", goLiveGiftsItem._id);
            params.put("total_quantity", quantity);
            params.put("content_id", contentId);
            // The thumb doubles as the comment body; a null thumb is sent as an empty string.
            params.put("comment", goLiveGiftsItem.thumb != null ? goLiveGiftsItem.thumb : "");
            params.put("type", "stickers");
            params.put("commented_by", "customer");
            params.put("v", "1.0.6");

            StreamApiClient.getApiService().postGift(authToken, params)
                    .enqueue(new ApiResponseHandler<GiftsAllPackages>() {
                        @Override
                        public void onSuccess(Response<GiftsAllPackages> response) {

                            GiftsAllPackages giftsAllPackages = response.body();
                            if (giftsAllPackages != null) {

                                if (giftsAllPackages.status_code == 200) {
                                    if (giftsAllPackages.data != null) {
                                        // The wallet balance comes from coins_after_txn when the
                                        // server sends it; otherwise it is recomputed locally as
                                        // the stored balance, with empty read as 0, minus the
                                        // sticker's coins. For example a stored balance of 50 and
                                        // a 10-coin sticker leaves "40".
                                        SessionManager.getInstance().setWalletBalance(giftsAllPackages.data.coins_after_txn != null ?
                                                giftsAllPackages.data.coins_after_txn :
                                                Long.parseLong(SessionManager.getInstance().getWalletBalance().isEmpty() ? "0" :
                                                        SessionManager.getInstance().getWalletBalance()) - goLiveGiftsItem.coins +
                                                        "");
                                    }

                                    sending = false;
                                    if (giftsAllPackages.status_code == 200) {
                                        //analytics tracker events
                                        AnalyticsTracker.trackComment(contentId, bucketCode, commentText,
                                                "Success", "");

                                        noCommentsText.setVisibility(View.GONE);
                                        // The sticker is added with type "stickers" using
                                        // commentText, which handleGiftSelection set to the thumb,
                                        // and the list then jumps to position 0.
                                        addCommentLocally("stickers");

                                        commentsRecycler.scrollToPosition(0);
                                        hideKeyboard();
                                    } else {
                                        //analytics tracker events
                                        AnalyticsTracker.trackComment(contentId, bucketCode, commentText,
                                                "Partial_Success", "status_code " + giftsAllPackages.status_code);

                                        Toast.makeText(context, giftsAllPackages.message, Toast.LENGTH_SHORT).show();
                                    }
                                    // After a 200 response, users with mobile verification enabled
                                    // but not yet verified get the verification dialog; its
                                    // success shows a toast and broadcasts "balanceUpdated".
                                    if (SessionManager.getInstance().isMobileVerificationEnabled() && !SessionManager.getInstance().isMobileVerified()) {
                                        Dialog mobileVerificationDialog = new Dialog(context, R.style.DialogSlideAnimTwo);
                                        AppUtils.showMobileVerification(context, mobileVerificationDialog, false, false, new AppUtils.StringCallback() {
                                            @Override
                                            public void onResult(String result) {
                                                AppUtils.showSuccessToast(context, result);
                                                context.sendBroadcast(new Intent("balanceUpdated"));
                                            }
                                        });
                                    }
                                } else {
                                    // A body with a non-200 status shows the server's message and
                                    // adds no local entry.
                                    Toast.makeText(context, giftsAllPackages.message, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(int statusCode, String failureMessage) {
                            // Failures are tracked with their message and shown as a toast; the
                            // stored wallet balance is left untouched.
                            sending = false;
                            //analytics tracker events
                            AnalyticsTracker.trackComment(contentId, bucketCode, commentText,
                                    "Failed", failureMessage);

                            Toast.makeText(context, failureMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(context, "Please Login first", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads page 1 and replaces the list; because it resets currentPage and clears a non-empty
     * adapter, it also serves as the refresh path behind onRefresh2.
     */
    private void fetchComments() {
        currentPage = firstPage;
        mainProgress.setVisibility(View.VISIBLE);
        commentCall = MainApiClient.getApiService().getComments("YOUR_ARTIST_ID", "android",
                contentId, currentPage, totalPages, "1.0.6");
        commentCall.enqueue(new ApiResponseHandler<Comment>() {
            @Override
            public void onSuccess(Response<Comment> response) {
                mainProgress.setVisibility(View.GONE);
                if (response.body() != null) {
                    // A non-empty first page replaces both the adapter contents and the cached
                    // rows for this bucket and content.
                    if (response.body().data.list.size() > 0) {
                        noCommentsText.setVisibility(View.GONE);

                        // Clearing only when the adapter has items, and resetting isLastPage, lets
                        // scroll paging start over after a refresh.
                        if (commentsAdapter.getItemCount() > 0) {
                            commentList.clear();
                            commentsAdapter.clearComments();
                            commentsAdapter.notifyDataSetChanged();
                            isLastPage = false;
                        }
                        commentList = response.body().data.list;
                        // Cached rows for this bucket and content are deleted before the new page
                        // is inserted, so the cache holds the latest first page plus any pages
                        // loaded afterwards.
                        CacheManager.getInstance().deleteComments(bucketId, contentId);
                        commentsInfoList = new ArrayList<>();
                        for (int i = 0; i < commentList.size(); i++) {
                            CommentsListInfo commentsListInfo = new CommentsListInfo();
                            commentsListInfo.bucketId = bucketId;
                            commentsListInfo.contentId = contentId;
                            commentsListInfo._id = commentList.get(i)._id;
                            commentsListInfo.comment = commentList.get(i).comment;
                            commentsListInfo.type = commentList.get(i).type;
                            commentsListInfo.date_diff_for_human = commentList.get(i).date_diff_for_human;
                            commentsListInfo.status = commentList.get(i).status;
                            commentsListInfo.replied_by = commentList.get(i).replied_by;
                            commentsListInfo.commented_by = commentList.get(i).commented_by;
                            // User fields are copied with null turned into empty strings; a
                            // comment without a user keeps the CommentsListInfo defaults.
                            if (commentList.get(i).user != null) {
                                commentsListInfo.email = commentList.get(i).user.email != null ? commentList.get(i).user.email : "";
                                commentsListInfo.first_name = commentList.get(i).user.first_name != null ? commentList.get(i).user.first_name : "";
                                commentsListInfo.last_name = commentList.get(i).user.last_name != null ? commentList.get(i).user.last_name : "";
                                commentsListInfo.picture = commentList.get(i).user.picture != null ? commentList.get(i).user.picture : "";
                                commentsListInfo.gender = commentList.get(i).user.gender != null ? commentList.get(i).user.gender : "";
                            }

                            // Missing stats count as zero replies.
                            if (commentList.get(i).stats != null) {
                                commentsListInfo.replies = commentList.get(i).stats.replies;
                            } else {
                                commentsListInfo.replies = 0;
                            }
                            // Entries with empty text are neither shown nor cached.
                            if (commentsListInfo.comment.length() > 0) {
                                commentsInfoList.add(commentsListInfo);
                                CacheManager.getInstance().insertRecord(CacheManager.COMMENTS, commentsListInfo);
                            }
                        }

                        if (commentsInfoList.size() > 0) {
                            commentsAdapter.addComments(commentsInfoList);
                        }
                        // With currentPage reset to 1 and totalPages at 5, this branch does not
                        // mark the end; the end of paging is detected in loadMoreComments.
                        if (currentPage > totalPages) {
                            isLastPage = true;
                        }
                        AppUtils.trackApiEvent(screenName,
                                "API Pagination Number " + currentPage, "Success");
                        Log.v(logTag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " +
                                totalPages);
                    } else {
                        // An empty first page falls back to cached comments for this bucket and
                        // content; the outer check only asks whether the comments table has any
                        // record at all.
                        if (CacheManager.getInstance().getRecords(CacheManager.COMMENTS) != null &&
                                CacheManager.getInstance().getRecordCount(CacheManager.COMMENTS) > 0) {
                            if (CacheManager.getInstance().getComments(bucketId, contentId).size() > 0)
                                commentsAdapter.addComments(CacheManager.getInstance().getComments(bucketId, contentId));
                            else
                                noCommentsText.setVisibility(View.VISIBLE);
                        } else {
                            noCommentsText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A missing body shows the empty-state text without consulting the cache.
                    noCommentsText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int statusCode, String failureMessage) {
                // On failure the same cache fallback runs, except that with an empty comments
                // table the empty-state text appears only if the adapter shows nothing already.
                Toast.makeText(context, failureMessage, Toast.LENGTH_SHORT).show();
                mainProgress.setVisibility(View.GONE);
                AppUtils.trackApiEvent(screenName,
                        "API Pagination Number " + currentPage, failureMessage);
                if (CacheManager.getInstance().getRecords(CacheManager.COMMENTS) != null &&
                        CacheManager.getInstance().getRecordCount(CacheManager.COMMENTS) > 0) {
                    if (CacheManager.getInstance().getComments(bucketId, contentId).size() > 0)
                        commentsAdapter.addComments(CacheManager.getInstance().getComments(bucketId, contentId));
                    else
                        noCommentsText.setVisibility(View.VISIBLE);
                } else {
                    if (commentsAdapter.getItemCount() == 0) {
                        noCommentsText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Wires the back arrow, the smiley and the text field (all routed through onClick), the
     * pagination scroll listener and the "more stickers" text.
     */
    private void setupListeners() {

        backButton.setOnClickListener(this);
        // onClick handles the smiley (gift panel) and the input (closes the panel).
        findViewById(R.id.iv_comment_smiley).setOnClickListener(this);
        findViewById(R.id.ed_chat).setOnClickListener(this);
        // The scroll listener reads isLastPage and isLoadingMore through the two overrides below;
        // loadMore raises the loading flag and advances the page before the request, and
        // loadMoreComments undoes both when it fails.
        commentsRecycler.addOnScrollListener(new LinearPaginationScrollListener(commentsLayoutManager) {
            @Override
            protected void loadMore() {
                isLoadingMore = true;
                currentPage++;
                loadMoreComments();
            }


            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoadingMore;
            }
        });
        // The "more" text and the smiley both call toggleStickers, so either one opens or closes
        // the panel.
        findViewById(R.id.tv_stickers_more).setOnClickListener(v -> toggleStickers());

    }

    // Emoji sticker click
    private void sendGiftComment(GoLiveGiftsItem goLiveGiftsItem) {
        // Reached from handleGiftSelection after commentText was set to a non-empty thumb, so this
        // check catches thumbs made only of whitespace.
        if (commentText.trim().isEmpty()) {
            Toast.makeText(context, "Please enter proper message.", Toast.LENGTH_SHORT).show();
        } else {
            // A null content id skips the post without any message.
            if (contentId != null) {
                sendGift(goLiveGiftsItem, "1");
            }
        }
    }


    /**
     * Fetches the page already advanced by loadMore and appends it; unlike fetchComments it never
     * deletes cached rows, it only adds them.
     */
    private void loadMoreComments() {
        if (AppUtils.isNetworkAvailable(context)) {
            mainProgress.setVisibility(View.VISIBLE);
            commentCall = MainApiClient.getApiService().getComments("YOUR_ARTIST_ID", "android",
                    contentId, currentPage, totalPages, "1.0.6");
            commentCall.enqueue(new ApiResponseHandler<Comment>() {
                @Override
                public void onSuccess(Response<Comment> response) {
                    mainProgress.setVisibility(View.GONE);
                    // The loading flag drops as soon as any answer arrives, letting the scroll
                    // listener ask for the next page.
                    isLoadingMore = false;
                    // A missing body or an empty page ends paging for this screen.
                    if (response.body() != null && response.body().data.list.size() > 0) {
                        noCommentsText.setVisibility(View.GONE);

                        commentList = response.body().data.list;
                        commentsInfoList = new ArrayList<>();
                        for (int i = 0; i < commentList.size(); i++) {
                            CommentsListInfo commentsListInfo = new CommentsListInfo();
                            commentsListInfo.bucketId = bucketId;
                            commentsListInfo.contentId = contentId;
                            commentsListInfo._id = commentList.get(i)._id;
                            commentsListInfo.comment = commentList.get(i).comment;
                            commentsListInfo.type = commentList.get(i).type;
                            commentsListInfo.date_diff_for_human = commentList.get(i).date_diff_for_human;
                            commentsListInfo.status = commentList.get(i).status;
                            commentsListInfo.replied_by = commentList.get(i).replied_by;
                            commentsListInfo.commented_by = commentList.get(i).commented_by;
                            if (commentList.get(i).user != null) {
                                commentsListInfo.email = commentList.get(i).user.email != null ? commentList.get(i).user.email : "";
                                commentsListInfo.first_name = commentList.get(i).user.first_name != null ? commentList.get(i).user.first_name : "";
                                commentsListInfo.last_name = commentList.get(i).user.last_name != null ? commentList.get(i).user.last_name : "";
                                commentsListInfo.picture = commentList.get(i).user.picture != null ? commentList.get(i).user.picture : "";
                                commentsListInfo.gender = commentList.get(i).user.gender != null ? commentList.get(i).user.gender : "";
                            }

                            if (commentList.get(i).stats != null) {
                                commentsListInfo.replies = commentList.get(i).stats.replies;
                            } else {
                                commentsListInfo.replies = 0;
                            }
                            if (commentsListInfo.comment.length() > 0) {
                                commentsInfoList.add(commentsListInfo);
                                CacheManager.getInstance().insertRecord(CacheManager.COMMENTS, commentsListInfo);
                            }
                        }

                        if (commentsInfoList.size() > 0) {
                            commentsAdapter.addComments(commentsInfoList);
                        }

                        // The list ends when the page number reaches the server's
                        // paginate_data.last_page, so for example page 3 of 3 stops paging.
                        if (currentPage == response.body().data.paginate_data.last_page) {
                            isLastPage = true;
                        }
                        AppUtils.trackApiEvent(screenName,
                                "API Pagination Number " + currentPage, "Success");
                        Log.v(logTag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " +
                                response.body().data.paginate_data.total);
                    } else {
                        isLastPage = true;
                    }
                }

                @Override
                public void onError(int statusCode, String failureMessage) {
                    Toast.makeText(context, failureMessage, Toast.LENGTH_SHORT).show();
                    mainProgress.setVisibility(View.GONE);
                    AppUtils.trackApiEvent(screenName,
                            "API Pagination Number " + currentPage, failureMessage);
                    isLoadingMore = false;
                    // A failure steps the page back so the next scroll asks for the same page:
                    // page 2 failing returns currentPage to 1, and the retry increments it to 2
                    // again.
                    currentPage--;
                    if (commentsAdapter.getItemCount() == 0) {
                        noCommentsText.setVisibility(View.VISIBLE);
                    }

                }
            });
        } else {
            // Offline, the same rollback runs without sending any request.
            isLoadingMore = false;
            currentPage--;
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Entry point for text posts: the sending flag turns a second tap during a post into a no-op,
     * and both callbacks in postCommentRequest clear it. Offline, only a toast is shown and the
     * flag is left alone.
     */
    private void submitComment(String type) {
        if (AppUtils.isNetworkAvailable(context)) {
            if (!sending) {
                sending = true;
                postCommentRequest(type);
            }
        } else {
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void postCommentRequest(String type) {
        // The token is reread on each post, so a login made while this screen is open is picked
        // up.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        postParams.put("content_id", contentId);
        // The trimmed text is sent, while analytics and the local entry use the untrimmed
        // commentText.
        postParams.put("comment", commentText.trim());
        postParams.put("type", type);

        StreamApiClient.getApiService().postComment(authToken, postParams, "1.0.6")
                .enqueue(new ApiResponseHandler<ResponseBean>() {
                    @Override
                    public void onSuccess(Response<ResponseBean> response) {
                        sending = false;
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                //analytics tracker events
                                AnalyticsTracker.trackComment(contentId, bucketCode, commentText,
                                        "Success", "");

                                noCommentsText.setVisibility(View.GONE);
                                // The new comment is shown through addCommentLocally instead of a
                                // refetch, and the list scrolls to position 0.
                                addCommentLocally(type);
                                commentsRecycler.scrollToPosition(0);
                                hideKeyboard();
                            } else {
                                //analytics tracker events
                                AnalyticsTracker.trackComment(contentId, bucketCode, commentText,
                                        "Partial_Success", "status_code " + response.body().status_code);

                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //analytics tracker events
                            AnalyticsTracker.trackComment(contentId, bucketCode, commentText,
                                    "Partial_Success", "response body null");

                            Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(int statusCode, String failureMessage) {
                        sending = false;
                        //analytics tracker events
                        AnalyticsTracker.trackComment(contentId, bucketCode, commentText,
                                "Failed", failureMessage);

                        Toast.makeText(context, failureMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Builds the just-posted comment from commentText and the session user, with no _id, zero
     * replies and "just now" as its age, shows it through the adapter and caches it so the offline
     * path in initViews also shows it. getUserDetails is read without a null check, so callers
     * reach this only after hasUserDetails passed, as sendGift and postSuggestion ensure.
     */
    private void addCommentLocally(String type) {
        CommentsListInfo commentsListInfo = new CommentsListInfo();
        commentsListInfo.bucketId = bucketId;
        commentsListInfo.contentId = contentId;
        commentsListInfo.comment = commentText;
        commentsListInfo.type = type;
        commentsListInfo.email = SessionManager.getInstance().getUserDetails().email != null ?
                SessionManager.getInstance().getUserDetails().email : "";
        commentsListInfo.first_name = SessionManager.getInstance().getUserDetails().first_name != null ?
                SessionManager.getInstance().getUserDetails().first_name : "";
        commentsListInfo.last_name = SessionManager.getInstance().getUserDetails().last_name != null ?
                SessionManager.getInstance().getUserDetails().last_name : "";
        commentsListInfo.picture = SessionManager.getInstance().getUserDetails().picture != null ?
                SessionManager.getInstance().getUserDetails().picture : "";
        commentsListInfo.replies = 0;
        commentsListInfo.date_diff_for_human = "just now";
        commentsAdapter.addComment(commentsListInfo);

        CacheManager.getInstance().insertRecord(CacheManager.COMMENTS, commentsListInfo);
    }

    @Override
    public void onRefresh2() {
        // This reloads the comments from the first page, replacing those already shown.
        fetchComments();

    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the gifts panel and restores the sticker strip
        // according to showStickerStrip.
        if (giftsLikeCommentLayout.getVisibility() == View.VISIBLE) {
            giftsLikeCommentLayout.setVisibility(View.GONE);
            if (AppConstants.showStickerStrip) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
            return;
        }
        hideKeyboard();
        // Any comments request still in flight is cancelled before the screen closes.
        if (commentCall != null) {
            commentCall.cancel();
        }
        // When resultPending is set, the POSITION extra, or -1 if absent, is copied into
        // AppConstants.openedItemPosition; the flag is cleared first so the report happens once.
        if (resultPending) {
            resultPending = false;
            AppConstants.openedItemPosition = this.getIntent().getIntExtra("POSITION", -1);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackScreenView(screenName);
        // Returning to the screen closes the gift panel but leaves the sticker strip as it was,
        // unlike the back, touch and toggle paths.
        if (giftsLikeCommentLayout.getVisibility() == View.VISIBLE) {
            giftsLikeCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no view has focus; otherwise the keyboard is dismissed against the focused
     * view's window token.
     */
    private void hideKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            assert inputManager != null;
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_smiley:
                toggleStickers();
                break;
            // A tap on the panel's own layout closes it without restoring the strip.
            case R.id.gifts_like_comment:
                giftsLikeCommentLayout.setVisibility(View.GONE);
                break;
            // The retry text reloads the catalogue.
            case R.id.tv_delay:
                fetchGifts();
                break;
            // With a token the purchase dialog shows the stored catalogue price; an empty token
            // asks for login instead.
            case R.id.linear_coin:
                if (authToken.length() > 0) {
                    AppUtils.showPurchaseDialog(context, stickersPrice);
                } else {
                    AppUtils.showLoginPromptDialog(context);
                }
                break;

            case R.id.cover_name_initial:
                startActivity(ProfileActivityNew.createIntent());
                break;

            case R.id.imgBack:
                onBackPressed();
                break;

            // Tapping the text field closes an open panel and restores the strip according to
            // showStickerStrip.
            case R.id.ed_chat:
                if (giftsLikeCommentLayout.getVisibility() == View.VISIBLE) {
                    giftsLikeCommentLayout.setVisibility(View.GONE);
                    if (AppConstants.showStickerStrip) {
                        stickersLayout.setVisibility(View.VISIBLE);
                    } else {
                        stickersLayout.setVisibility(View.GONE);
                    }
                }
                break;

        }
    }

    /**
     * Opening hides the keyboard, then 200 ms later on the handler's thread hides the strip and
     * shows the panel in the same step, so the two are never visible together; closing is
     * immediate and restores the strip according to showStickerStrip.
     */
    private void toggleStickers() {
        if (giftsLikeCommentLayout.getVisibility() == View.VISIBLE) {
            giftsLikeCommentLayout.setVisibility(View.GONE);
            if (AppConstants.showStickerStrip)
                stickersLayout.setVisibility(View.VISIBLE);
            else
                stickersLayout.setVisibility(View.GONE);
        } else {
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stickersLayout.setVisibility(View.GONE);
                    giftsLikeCommentLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }


    /**
     * Called by the strip adapter and the grid fragments; offline, or with a null item, only a
     * toast appears.
     */
    @Override
    public void onGiftSelected(GoLiveGiftsItem goLiveGiftsItem) {
        if (AppUtils.isNetworkAvailable(context)) {
            if (goLiveGiftsItem != null) {
                handleGiftSelection(goLiveGiftsItem);
            } else
                Toast.makeText(context, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the item's thumb, or an empty string for a null item, a null thumb or an empty
     * thumb, so callers test isEmpty instead of null.
     */
    private String getGiftThumb(GoLiveGiftsItem goLiveGiftsItem) {
        String thumb = "";
        if (goLiveGiftsItem != null && goLiveGiftsItem.thumb != null && goLiveGiftsItem.thumb.length() > 0) {
            thumb = goLiveGiftsItem.thumb;
            return thumb;
        }
        return thumb;
    }


    /**
     * Checks login, then the wallet for paid stickers: a sticker costing more than zero coins
     * needs a balance at least that large, with an empty stored balance read as 0, so a balance of
     * 5 against a 10-coin sticker opens the recharge dialog. Free stickers skip the balance check.
     * In both cases a non-empty thumb becomes commentText, the gift is sent and the delay overlay
     * starts.
     */
    private void handleGiftSelection(GoLiveGiftsItem goLiveGiftsItem) {
        if (SessionManager.getInstance().hasUserDetails()) {
            String thumb = getGiftThumb(goLiveGiftsItem);
            if (goLiveGiftsItem.coins > 0) {
                Long availableCoins = 0L;
                String balance = SessionManager.getInstance().getWalletBalance();
                if (!balance.isEmpty()) {
                    availableCoins = Long.parseLong(balance);
                }
                if (availableCoins >= goLiveGiftsItem.coins) {
                    if (!thumb.isEmpty()) {
                        commentText = thumb;
                        hideKeyboard();
                        sendGiftComment(goLiveGiftsItem);
                        // The overlay starts right after the request is queued, not after it
                        // finishes.
                        animateStickersDelay();
                    } else {
                        Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUtils.showNotLoginDialog(this, "Recharge", "Not Enough Coins",
                            "Please recharge and try again");
                }
            } else {
                if (!thumb.isEmpty()) {
                    commentText = thumb;
                    hideKeyboard();
                    sendGiftComment(goLiveGiftsItem);
                    animateStickersDelay();
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            AppUtils.showLoginPromptDialog(this);
        }
    }

    /**
     * Retry state: the overlay is opaque and clickable, shows the retry text and hides the
     * spinner.
     */
    private void showDelayButton() {
        delayText.setVisibility(View.VISIBLE);
        delayProgress.setVisibility(View.GONE);
        stickersDelayLayout.setAlpha(1.0f);
        stickersDelayLayout.setClickable(true);
    }

    /**
     * Busy state: the overlay turns half transparent with a spinner and becomes clickable, waits
     * 1000 ms, fades to transparent over 1000 ms and stops being clickable only then, so for about
     * two seconds it takes taps on its area.
     */
    private void animateStickersDelay() {
        stickersDelayLayout.setClickable(true);
        delayText.setVisibility(View.GONE);
        delayProgress.setVisibility(View.VISIBLE);
        stickersDelayLayout.setAlpha(0.5f);
        stickersDelayLayout.animate()
                .alpha(0)
                .setDuration(1000)
                .setStartDelay(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        stickersDelayLayout.setClickable(false);
                    }
                }).start();
    }


    /**
     * Both arguments are ignored; any purchase response marks stickers as bought and hides the
     * coin row.
     */
    @Override
    public void contentPurchaseResponse(boolean pay, int time) {
        isPurchased = true;
        coinLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 11 with RESULT_OK restores the strip; other results are left to the
        // base class.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                if (AppConstants.showStickerStrip) {
                    stickersLayout.setVisibility(View.VISIBLE);
                } else {
                    stickersLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each suggestion tap posts its text at once through postSuggestion.
     */
    private void setupSuggestions() {
        RecyclerView rvSuggestions = findViewById(R.id.rv_suggestions);
        rvSuggestions.setAdapter(new SuggestionsAdapter(this, s -> postSuggestion(s)));
    }

    private void postSuggestion(String suggestion) {
        // commentText is set before the login check, so a logged-out tap still leaves the
        // suggestion in commentText.
        this.commentText = suggestion;
        if (!SessionManager.getInstance().hasUserDetails()) {
            AppUtils.showLoginPromptDialog(context);
            return;
        }

        if (contentId != null) {
            submitComment("text");
        }
    }

    /**
     * While the gift panel is visible, any touch outside the footer's visible rectangle closes the
     * panel, restores the strip and is consumed, so it never reaches the views below; touches
     * inside the footer, and all touches while the panel is hidden, dispatch normally. The touch's
     * raw coordinates are compared with the rectangle from getGlobalVisibleRect.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = findViewById(R.id.footer);

        Rect outRect = new Rect();
        v.getGlobalVisibleRect(outRect);

        View sticker = findViewById(R.id.gifts_like_comment);

        if (sticker.getVisibility() == View.VISIBLE && !outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            sticker.setVisibility(View.GONE);
            if (AppConstants.showStickerStrip) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }

    }
}
