/*
 * Shows one parent comment passed in through the launching intent, pages its replies from the API
 * into a list, and lets the user reply with a suggested text or with a sticker that may cost
 * coins. onCreate reads the parcel, then initViews wires the views, fills the header, sets
 * listeners, requests page one of the replies, loads stickers and sets up suggestions. Stickers
 * come from a static in-memory list, or from the API, or from the local database when the API
 * fails. A selection writes pendingComment before a posting method runs, and the paging state
 * (currentPage, loadingMore, lastPageReached) is shared by the scroll listener and loadNextPage.
 */
package com.jalvovex.florasaini.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.ReplyCommentsAdapter;
import com.jalvovex.florasaini.adapters.FragmentStateListPagerAdapter;
import com.jalvovex.florasaini.adapters.SuggestionsAdapter;
import com.jalvovex.florasaini.adapters.StickerAdapter;
import com.jalvovex.florasaini.fragments.GiftGridFragment;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.GiftSelectionListener;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.models.Comment;
import com.jalvovex.florasaini.models.CommentList;
import com.jalvovex.florasaini.models.GridItemsCopy;
import com.jalvovex.florasaini.models.ResponseBean;
import com.jalvovex.florasaini.models.gifts.GiftsAllPackages;
import com.jalvovex.florasaini.models.gifts.GiftsPackItem;
import com.jalvovex.florasaini.models.sqlite.CommentsListInfo;
import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.jalvovex.florasaini.utils.ContentDatabase;
import com.jalvovex.florasaini.utils.TextHelper;
import com.jalvovex.florasaini.utils.IntentUtils;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.CircularTextView;
import com.razrcorp.customui.LoadingDialog;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReplyCommentsActivity extends BaseSlideActivity implements View.OnClickListener, PurchaseResponseListener, GiftSelectionListener, Refreshable {
    /**
     * Tag for the Log calls in this class.
     */
    private final String logTag = "ReplyCommentActivity";
    private Context context;
    private CirclePageIndicator pageIndicator;
    private LinearLayout coinLayout, giftsLikeLayout;
    private RecyclerView stickersRecycler, commentsRecycler;
    private CircleImageView userImage;
    private CircularTextView initialAvatar;
    private TextView delayText, userNameText, chatText, dateText;
    private LoadingDialog loader;
    /**
     * pendingComment holds the text or sticker thumb URL to post next; onSuggestionSelected and
     * handleGiftSelection write it, and sendGiftMessage and postCommentRequest read it. parentId
     * is the parent comment's _id, sent as parent_id when replies are fetched and posted.
     */
    private String authToken, contentId, pendingComment = "", parentId;
    private TextView noCommentsText;
    private ProgressBar delayProgressBar, progressBar;
    private LinearLayoutManager stickersLayoutManager, commentsLayoutManager;
    private RelativeLayout stickersDelayLayout, stickersLayout;
    private CommentsListInfo commentInfo;
    private TextView coinsBalanceText;
    /**
     * Static, so once a fetch fills it, later instances of this screen in the same process reuse
     * the list and skip the network call; premiumPrice is shared the same way and stays "0" until
     * a fetch succeeds.
     */
    private static List<GoLiveGiftsItem> giftItems;
    private static String premiumPrice = "0";
    private LinearLayout errorLayout,commentContainer;
    private ImageView chatImage;
    private Button retryButton;
    private TextView errorText;
    /**
     * Replaced by each fetched page's list; the adapter keeps the accumulated rows.
     */
    private List<CommentList> commentList = new ArrayList<>();
    private ReplyCommentsAdapter commentsAdapter;
    /**
     * Reused for every text reply and cleared before each post.
     */
    private HashMap<String, String> commentParams = new HashMap<>();
    private ImageView backButton;
    private final int initialPage = 1;
    private boolean loadingMore = false, lastPageReached = false;
    /**
     * pageSize is the number of replies requested per call. currentPage is advanced before a
     * next-page request and stepped back when that request fails, so the next attempt asks for the
     * same page again.
     */
    private int pageSize = 5, currentPage = initialPage;
    private String screenName = "Reply On Comment Screen";
    /**
     * Set from IntentUtils.isStickerPurchased when the activity is constructed and set to true by
     * contentPurchaseResponse.
     */
    private boolean giftsEnabled = IntentUtils.isStickerPurchased();

    /**
     * Pager of sticker grid pages, each holding up to 12 stickers.
     */
    private ViewPager giftPager;

    public ReplyCommentsActivity() {
        // The sticker strip's horizontal layout manager is made here, and initViews attaches it to
        // the strip.
        this.stickersLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentUtils.setStatusBarColor2(this);
        setContentView(R.layout.activity_reply_comment_two);
        this.context = this;
        if (getIntent() != null) {
            // The parcelled comment supplies contentId and parentId, which the reply list and
            // every posted reply depend on.
            commentInfo = getIntent().getParcelableExtra("CHAT_OBJECT");
            contentId = commentInfo.contentId;
            parentId = commentInfo._id;
            Log.v(logTag, " ContentId: " + contentId);
            Log.v(logTag, " ContentId: " + parentId);
        }
        initViews();
    }

    private void initViews() {
        loader = new LoadingDialog.Builder(context).build();
        // The token read here is used for the purchase check in onClick; postCommentRequest reads
        // it again before each text reply.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        userImage = findViewById(R.id.imgUser);
        userNameText = findViewById(R.id.txtUserName);
        chatText = findViewById(R.id.chat_text);
        chatImage = findViewById(R.id.iv_chat_image_reply);
        dateText = findViewById(R.id.tvDateTime);
        progressBar = findViewById(R.id.main_progress);
        errorLayout = findViewById(R.id.error_layout);
        retryButton = findViewById(R.id.error_btn_retry);
        errorText = findViewById(R.id.error_txt_cause);
        initialAvatar = findViewById(R.id.circularTextView);
        commentContainer = findViewById(R.id.ll_comment);
        commentsRecycler = findViewById(R.id.recycle_newsComment);
        backButton = findViewById(R.id.imgBack);
        noCommentsText = findViewById(R.id.tvNoComments);
        initialAvatar = findViewById(R.id.circularTextView);
        giftsLikeLayout = findViewById(R.id.gifts_like_comment);
        giftsLikeLayout.setOnClickListener(this);
        stickersRecycler = findViewById(R.id.rcv_upfront_sticker);
        stickersRecycler.setLayoutManager(stickersLayoutManager);
        stickersRecycler.setHasFixedSize(true);
        delayText = findViewById(R.id.tv_delay);
        delayText.setOnClickListener(this);
        delayProgressBar = findViewById(R.id.pb_delay);
        stickersLayout = findViewById(R.id.llStickers);
        coinLayout = findViewById(R.id.linear_coin);
        // The coin layout starts hidden; contentPurchaseResponse hides it as well.
        coinLayout.setVisibility(View.GONE);
        stickersDelayLayout = findViewById(R.id.relative_stickers_delay);
        coinsBalanceText = findViewById(R.id.tvCoinsBalance);
        pageIndicator = findViewById(R.id.pagerIndicator);
        giftPager = findViewById(R.id.vp_gift_grid);
        commentsRecycler.setHasFixedSize(true);
        commentsLayoutManager = new LinearLayoutManager(context);
        commentsRecycler.setLayoutManager(commentsLayoutManager);
        // The adapter is attached before loadComments runs, so fetched replies have somewhere to
        // go.
        commentsAdapter = new ReplyCommentsAdapter(this);
        commentsRecycler.setAdapter(commentsAdapter);
        bindCommentData();
        setupListeners();
        if (IntentUtils.isNetworkAvailable(context)) {
            loadComments();
        } else {
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Stickers load whether or not the network is up, since loadGifts can use the static list
        // or fall back to the database.
        loadGifts();
        setupSuggestions();
    }

    /**
     * Builds two views from one sticker list: a strip with the first items, up to 10, and a pager
     * holding every item, 12 per page. With 25 items the strip shows 10 and the pager gets pages
     * of 12, 12 and 1, so the indicator is attached; with 8 items the strip shows 8, there is one
     * page and the indicator is hidden. An empty list hides the strip, and the pager gets no
     * pages.
     */
    private void showGiftGrid(Context context, List<GoLiveGiftsItem> giftItems) {
        delayText.setVisibility(View.GONE);
        List<GiftGridFragment> fragmentList = new ArrayList<>();
        Iterator<GoLiveGiftsItem> iterator = giftItems.iterator();
        int max = 10;

        // max ends up as the smaller of the list size and 10.
        if (giftItems.size() >= 10) {
            max = 10;
        } else {
            max = giftItems.size();
        }

        List<GridItemsCopy> stickerList = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            stickerList.add(new GridItemsCopy(i, giftItems.get(i)));
        }

        if (stickerList.size() != 0) {
            // The cast works because the callers pass this activity, which implements
            // GiftSelectionListener.
            StickerAdapter stickerAdapter = new StickerAdapter(context, stickerList, (GiftSelectionListener) context);
            stickersRecycler.setAdapter(stickerAdapter);
            // The strip is shown only while AppConstants.showStickerStrip is set, even when it has items.
            if (AppConstants.showStickerStrip) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            stickersLayout.setVisibility(View.GONE);
        }
        // The iterator was created before the strip loop and is untouched by it, so the pager
        // starts again from the first item. Each chunk numbers its items from 0.
        while (iterator.hasNext()) {
            List<GridItemsCopy> chunk = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                if (iterator.hasNext()) {
                    chunk.add(new GridItemsCopy(i, iterator.next()));
                }
            }
            GridItemsCopy[] array = chunk.toArray(new GridItemsCopy[0]);
            GiftGridFragment pageFragment = new GiftGridFragment(array, this, (GiftSelectionListener) context);
            fragmentList.add(pageFragment);
        }
        giftPager.setAdapter(new FragmentStateListPagerAdapter(getSupportFragmentManager(), fragmentList));

        // The page indicator is only needed when there is more than one page.
        if (giftPager.getAdapter().getCount() > 1) {
            pageIndicator.setViewPager(giftPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * When the static list already has stickers, the grid and price label are shown at once and no
     * request is made.
     */
    private void loadGifts() {

        if (giftItems != null && giftItems.size() > 0) {
            showGiftGrid(context, giftItems);
            coinsBalanceText.setText("Premium stickers - " + premiumPrice);
        } else {
            MainApiClient.getApiService().getGiftPackages("YOUR_ARTIST_ID", "android", "all", "stickers", "1.0.6")
                    .enqueue(new ApiResponseHandler<GiftsAllPackages>() {
                        @Override
                        public void onSuccess(Response<GiftsAllPackages> response) {
                            // The price is saved in the static field even when the list is empty.
                            // A non-empty list replaces the stored "stickers" rows in the database
                            // and also replaces the static list. hideStickersDelay runs whenever
                            // data is present.
                            if (response.body() != null && response.body().data != null) {
                                premiumPrice = response.body().data.stickers_price;
                                coinsBalanceText.setText("Premium stickers - " + premiumPrice);
                                if (response.body().data.list != null && response.body().data.list.size() > 0) {
                                    ContentDatabase.getInstance().deleteByType("stickers");
                                    giftItems = new ArrayList<>();
                                    for (GiftsPackItem packItem : response.body().data.list) {
                                        GoLiveGiftsItem sticker = new GoLiveGiftsItem();
                                        sticker._id = packItem._id;
                                        sticker.thumb = packItem.photo.thumb;
                                        sticker.coins = packItem.coins;
                                        sticker.type = packItem.type;
                                        giftItems.add(sticker);
                                        ContentDatabase.getInstance().insertItem(4, sticker);
                                    }
                                    if (giftItems.size() > 0) {
                                        showGiftGrid(context, giftItems);
                                    }
                                }
                                hideStickersDelay();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // On failure the stickers stored by an earlier successful fetch are
                            // shown; with none stored, the retry text appears, and tapping it runs
                            // loadGifts again.
                            if (((ContentDatabase.getInstance().getItemsByType("stickers") != null && ContentDatabase.getInstance().getItemsByType("stickers").size() > 0))) {
                                showGiftGrid(context, ContentDatabase.getInstance().getItemsByType("stickers"));
                            } else {
                                showStickersRetry();
                            }
                            Log.d("Call Gift", "onResponseFailure: " + errorMessage);
                        }
                    });
        }
    }

    /**
     * Posts a sticker reply for a logged-in user. The comment is the sticker's thumb URL (or ""
     * when it has none), and qty is sent as total_quantity. Without user details in the session,
     * only a login toast is shown.
     */
    private void postGiftComment(final GoLiveGiftsItem gift, String qty) {
        if (SessionManager.getInstance().hasUserDetails()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("artist_id", "YOUR_ARTIST_ID");
            params.put("platform", "android");
            params.put("gift_id", gift._id);
            params.put("total_quantity", qty);
            params.put("parent_id", parentId);
            params.put("content_id", contentId);
            params.put("comment", gift.thumb != null ? gift.thumb : "");
            params.put("type", "stickers");
            params.put("replied_by", "customer");
            params.put("v", "1.0.6");
            StreamApiClient.getApiService().sendStickerComment(authToken, params).enqueue(new ApiResponseHandler<GiftsAllPackages>() {
                @Override
                public void onSuccess(Response<GiftsAllPackages> response) {
                    GiftsAllPackages packages = response.body();
                    String resultMsg;
                    if (packages != null) {
                        if (packages.status_code == 200) {
                            if (packages.data != null) {
                                // Uses coins_after_txn from the server when present; otherwise the
                                // balance is computed locally, for example a stored "120" minus a
                                // 30-coin sticker gives "90". An empty stored balance counts as 0.
                                String balance = packages.data.coins_after_txn != null ? packages.data.coins_after_txn : "" + ((SessionManager.getInstance().getWalletBalance().isEmpty() ? 0 : Long.parseLong(SessionManager.getInstance().getWalletBalance())) - gift.coins);
                                SessionManager.getInstance().setWalletBalance(balance);
                            }
                            noCommentsText.setVisibility(View.GONE);
                            // A local row is appended instead of fetching the list again, and the
                            // list scrolls to that new last row.
                            CommentList comment = new CommentList();
                            comment.customer_name = SessionManager.getInstance().getUserData().first_name;
                            // The sticker's thumb URL that was posted is shown, so a selection
                            // made in between does not change the local row.
                            comment.comment = gift.thumb;
                            comment.date_diff_for_human = "just now";
                            comment.type = "stickers";
                            commentsAdapter.addItem(comment);
                            commentsRecycler.scrollToPosition(commentsAdapter.getItemCount() - 1);
                            hideKeyboard();
                            // When the session reports isUserBucketEpu and the mobile number is
                            // not verified, the verification dialog opens after the post. Its
                            // callback shows the message and broadcasts "balanceUpdated".
                            if (SessionManager.getInstance().isUserBucketEpu() && !SessionManager.getInstance().isMobileVerified()) {
                                Dialog mobileDialog = new Dialog(context, R.style.DialogSlideAnimTwo);
                                IntentUtils.showMobileVerification(context, mobileDialog, false, false, new IntentUtils.StringCallback() {
                                    @Override
                                    public void onResult(String message) {
                                        IntentUtils.showSuccessToast(context, message);
                                        context.sendBroadcast(new Intent("balanceUpdated"));
                                    }
                                });
                            }

                        } else {
                            // Any status other than 200 shows the server's message, and no row is
                            // added.
                            resultMsg = packages.message;
                            Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Hides the main progress bar and shows the error text.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, "Please Login first", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills the header from the parent comment. Type "text" shows the text with a border; type
     * "stickers" treats the comment as an image URL, loads it into the image view with Glide and
     * removes the border. A non-empty type that matches neither case, or an empty type, leaves
     * both views as they are. A null type shows the comment as text, and a null comment shows
     * "NA".
     */
    private void bindCommentData() {
        if (commentInfo != null) {
            if (commentInfo.comment != null) {
                if (commentInfo.type != null) {
                    if (commentInfo.type.length() > 0) {
                        switch (commentInfo.type) {
                            case "text":
                                chatText.setVisibility(View.VISIBLE);
                                chatImage.setVisibility(View.GONE);
                                TextHelper.setText(chatText, String.valueOf(commentInfo.comment));
                                loader.applyText(chatText, commentInfo.comment);
                                commentContainer.setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                                break;
                            case "stickers":
                                chatText.setVisibility(View.GONE);
                                chatImage.setVisibility(View.VISIBLE);
                                Glide.with(context).load(commentInfo.comment).into(chatImage);
                                commentContainer.setBackground(null);
                                break;
                            default:

                                break;
                        }
                    }
                } else {
                    TextHelper.setText(chatText, String.valueOf(commentInfo.comment));
                    loader.applyText(chatText, commentInfo.comment);
                }
            } else {
                TextHelper.setText(chatText, "NA");
            }
            // A single space is passed when the date is missing.
            ViewHelper.setTextOrHide(dateText, commentInfo.date_diff_for_human != null ? commentInfo.date_diff_for_human : " ");
            if (commentInfo.first_name != null && commentInfo.first_name.length() > 0) {
                ViewHelper.setTextOrHide(userNameText, commentInfo.first_name);
            } else {
                ViewHelper.setTextOrHide(userNameText, "Anonymous");
            }
            // Shows the picture when one is given; otherwise a red circle with the first letter of
            // first_name is shown, so "abc" gives "a".
            if (commentInfo.picture != null && commentInfo.picture.length() > 0) {
                initialAvatar.setVisibility(View.GONE);
                userImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(userImage, commentInfo.picture);

            } else {
                userImage.setVisibility(View.GONE);
                initialAvatar.setVisibility(View.VISIBLE);
                // Without a first name, the initial of the "Anonymous" fallback above is used.
                String firstLetter = commentInfo.first_name != null && commentInfo.first_name.length() > 0 ? commentInfo.first_name.substring(0, 1) : "A";
                initialAvatar.setStrokeWidth(1);
                initialAvatar.setStrokeColor("#e30613");
                initialAvatar.setText(firstLetter);
                initialAvatar.setSolidColor("#e30613");
            }
        }
    }

    /**
     * Requests the first page of replies and appends them to the adapter.
     */
    private void loadComments() {
        progressBar.setVisibility(View.VISIBLE);
        MainApiClient.getApiService().getCommentReplies("YOUR_ARTIST_ID", "android",
                parentId, currentPage, pageSize, "1.0.6").enqueue(new ApiResponseHandler<Comment>() {
            @Override
            public void onSuccess(Response<Comment> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().data.list.size() > 0) {
                    noCommentsText.setVisibility(View.GONE);
                    commentList = response.body().data.list;
                    commentsAdapter.addItems(response.body().data.list);


                    // Compares the page number with the page size; on this first call with the
                    // defaults, 1 > 5 is false, so paging stays open.
                    if (currentPage > pageSize) {
                        lastPageReached = true;
                    }
                    Log.v(logTag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + pageSize);
                } else {
                    noCommentsText.setVisibility(View.VISIBLE);
                }
                // One analytics event is sent for each page request, with "Success" or the error
                // message.
                IntentUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                // The empty-state text appears only when nothing is listed yet.
                if (commentsAdapter.getItemCount() == 0) {
                    noCommentsText.setVisibility(View.VISIBLE);
                }
                IntentUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, errorMessage);
            }
        });
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        // onClick handles the smiley (gift panel) and the input (closes the panel).
        findViewById(R.id.iv_comment_smiley).setOnClickListener(this);
        findViewById(R.id.ed_chat).setOnClickListener(this);
        // loadMore marks a request as in flight and advances currentPage before loadNextPage reads
        // it. loadNextPage later clears loadingMore and sets lastPageReached.
        commentsRecycler.addOnScrollListener(new LinearPaginationScrollListener(commentsLayoutManager) {
            @Override
            protected void loadMore() {
                loadingMore = true;
                currentPage++;
                loadNextPage();
            }
            @Override
            public boolean isLoading() {
                return lastPageReached;
            }
            @Override
            public boolean isLastPage() {
                return loadingMore;
            }
        });

        // The "more" link opens or closes the same gift panel as the smiley.
        findViewById(R.id.tv_stickers_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGiftPanel();
            }
        });
    }

    /**
     * pendingComment must already hold the sticker's thumb URL, which handleGiftSelection sets
     * before calling this. The quantity is always "1", and nothing is posted while contentId is
     * null.
     */
    private void sendGiftMessage(GoLiveGiftsItem gift) {
        if (pendingComment.trim().isEmpty()) {
            Toast.makeText(context, "Please enter proper message.", Toast.LENGTH_SHORT).show();
        } else if (contentId != null) {
            postGiftComment(gift, "1");
        }
    }

    /**
     * Closing the panel restores the strip according to AppConstants.showStickerStrip. Opening it
     * first asks the keyboard to hide, then waits 200 ms before hiding the strip and showing the
     * panel.
     */
    private void toggleGiftPanel() {
        if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
            if (AppConstants.showStickerStrip) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            hideKeyboard();
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stickersLayout.setVisibility(View.GONE);
                    giftsLikeLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Fetches currentPage, which the caller has already advanced. When the request fails or there
     * is no network, currentPage is stepped back and loadingMore cleared: if a request for page 3
     * fails, currentPage returns to 2 and the next scroll asks for 3 again.
     */
    private void loadNextPage() {
        if (IntentUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            MainApiClient.getApiService().getCommentReplies("YOUR_ARTIST_ID", "android",
                    parentId, currentPage, pageSize, "1.0.6").enqueue(new ApiResponseHandler<Comment>() {
                @Override
                public void onSuccess(Response<Comment> response) {
                    progressBar.setVisibility(View.GONE);
                    // loadingMore is cleared whenever the next-page request finishes.
                    loadingMore = false;
                    if (response.body() != null && response.body().data.list.size() > 0) {
                        noCommentsText.setVisibility(View.GONE);
                        commentsAdapter.addItems(response.body().data.list);
                        // commentList keeps only this page; the adapter holds every page loaded so
                        // far.
                        commentList = response.body().data.list;
                        // Paging stops when the current page equals the reported last page. An
                        // empty page also stops it, so a wrong last page cannot page forever.
                        if (currentPage == response.body().data.paginate_data.last_page) {
                            lastPageReached = true;

                        }
                        Log.v(logTag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                    } else {
                        lastPageReached = true;
                    }
                    IntentUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                }
                @Override
                public void onError(int errorCode, String errorMessage) {
                    loadingMore = false;
                    currentPage--;
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    if (commentsAdapter.getItemCount() == 0) {
                        noCommentsText.setVisibility(View.VISIBLE);
                    }
                    IntentUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, errorMessage);
                }
            });
        } else {
            loadingMore = false;
            currentPage--;
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a text reply only when the network is available; otherwise it just shows a toast.
     */
    private void sendComment(String type) {
        if (IntentUtils.isNetworkAvailable(context)) {
            postCommentRequest(type);
        } else {
            Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void postCommentRequest(String type) {
        // The token is read again from preferences, so a login made after initViews is used here.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        commentParams.clear();
        commentParams.put("parent_id", parentId);
        commentParams.put("content_id", contentId);
        // postedComment is captured when the request is built and used again for the local row
        // after the response.
        final String postedComment = pendingComment;
        commentParams.put("comment", postedComment);
        commentParams.put("type", type);
        StreamApiClient.getApiService().postReplyComment(authToken, commentParams,
                "1.0.6").enqueue(new ApiResponseHandler<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        noCommentsText.setVisibility(View.GONE);
                        CommentList comment = new CommentList();
                        comment.customer_name = SessionManager.getInstance().getUserData().first_name;
                        // The text captured when the request was sent is shown, so a selection
                        // made in between does not change the local row.
                        comment.comment = postedComment;
                        comment.date_diff_for_human = "just now";
                        comment.type = type;

                        // On status 200 the reply is appended locally with the given type and
                        // scrolled into view.
                        commentsAdapter.addItem(comment);
                        commentsRecycler.scrollToPosition(commentsAdapter.getItemCount() - 1);
                        hideKeyboard();

                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The error message is shown as a toast, and no row is added.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh2() {
        loadNextPage();
    }

    @Override
    public void onBackPressed() {
        if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
            if (AppConstants.showStickerStrip) {
                stickersLayout.setVisibility(View.VISIBLE);
            } else {
                stickersLayout.setVisibility(View.GONE);
            }
        } else {
            hideKeyboard();
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the gift panel on return and shows the strip without checking
        // AppConstants.showStickerStrip.
        if (giftsLikeLayout.getVisibility() == View.VISIBLE) {
            giftsLikeLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.VISIBLE);
        }
        IntentUtils.sendCrashTest(screenName);
    }

    /**
     * Uses the focused view's window token; when nothing has focus, nothing happens.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert inputMethodManager != null;
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps from the views this activity registered as their click listener.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.edit_comment:
                startActivity(ProfileActivityNew.createIntent());
                break;
            case R.id.ed_chat:
                giftsLikeLayout.setVisibility(View.GONE);
                if (AppConstants.showStickerStrip) {
                    stickersLayout.setVisibility(View.VISIBLE);
                } else {
                    stickersLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.linear_coin:
                // A non-empty token opens the purchase dialog with the premium price; an empty one
                // opens the login prompt.
                if (authToken.length() > 0) {
                    IntentUtils.showPurchaseDialog(context, premiumPrice);
                } else {
                    IntentUtils.showLoginPromptDialog(context);
                }
                break;
            case R.id.iv_comment_smiley:
                toggleGiftPanel();
                break;
            // Retry text shown by showStickersRetry; tapping it runs the sticker load again.
            case R.id.tv_delay:
                loadGifts();
                break;
            default:

        }
    }

    @Override
    public void onGiftSelected(GoLiveGiftsItem gift) {
        if (IntentUtils.isNetworkAvailable(context)) {
            if (gift != null) {
                handleGiftSelection(gift);
            } else {
                Toast.makeText(context, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A sticker with coins above 0 needs a wallet balance of at least its price, with an empty
     * balance counted as 0: a balance of 50 allows a 20-coin sticker but opens the recharge dialog
     * for an 80-coin one. Free stickers skip the balance check. Both kinds need a non-empty thumb,
     * because it is posted as the comment.
     */
    private void handleGiftSelection(GoLiveGiftsItem gift) {
        if (SessionManager.getInstance().hasUserDetails()) {
            String thumb = getGiftThumb(gift);
            if (gift.coins > 0) {
                String balanceStr = SessionManager.getInstance().getWalletBalance();
                long balance = balanceStr.isEmpty() ? 0 : Long.parseLong(balanceStr);
                if (balance >= gift.coins) {
                    if (!thumb.isEmpty()) {
                        pendingComment = thumb;
                        hideKeyboard();
                        sendGiftMessage(gift);
                        hideStickersDelay();
                    } else {
                        Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    IntentUtils.showNotLoginDialog(this, "Recharge", "Not Enough Coins", "Please recharge and try again");
                }
            } else {
                if (!thumb.isEmpty()) {
                    pendingComment = thumb;
                    hideKeyboard();
                    sendGiftMessage(gift);
                    hideStickersDelay();
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            IntentUtils.showLoginPromptDialog(this);
        }
    }

    private String getGiftThumb(GoLiveGiftsItem gift) {
        // Returns "" for a null sticker, a null thumb or an empty thumb, so callers only need to
        // check isEmpty.
        return gift == null || gift.thumb == null || gift.thumb.length() <= 0 ? "" : gift.thumb;
    }

    /**
     * The overlay is made fully opaque and clickable, with the retry text shown in place of the
     * spinner.
     */
    private void showStickersRetry() {
        delayText.setVisibility(View.VISIBLE);
        delayProgressBar.setVisibility(View.GONE);
        stickersDelayLayout.setAlpha(1f);
        stickersDelayLayout.setClickable(true);
    }

    /**
     * The overlay is set to half opacity, then after a 1 s delay it fades to 0 over 1 s. It
     * becomes non-clickable only when the fade ends, so it keeps taking taps for about two
     * seconds.
     */
    private void hideStickersDelay() {
        stickersDelayLayout.setClickable(true);
        delayText.setVisibility(View.GONE);
        delayProgressBar.setVisibility(View.VISIBLE);
        stickersDelayLayout.setAlpha(0.5f);
        stickersDelayLayout.animate().alpha(0f).setDuration(1000).setStartDelay(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                stickersDelayLayout.setClickable(false);
            }
        }).start();
    }

    @Override
    public void contentPurchaseResponse(boolean success, int responseCode) {
        giftsEnabled = true;
        coinLayout.setVisibility(View.GONE);
    }

    private void setupSuggestions() {
        RecyclerView suggestionRecycler = findViewById(R.id.rv_suggestions);
        // Tapping a suggestion posts it at once as a text reply.
        suggestionRecycler.setAdapter(new SuggestionsAdapter(this, suggestion -> onSuggestionSelected(suggestion)));
    }

    private void onSuggestionSelected(String message) {
        // pendingComment is set before the login check, so it holds the suggestion even when the
        // login prompt is shown. The post is sent only when contentId is not null.
        pendingComment = message;
        if (!SessionManager.getInstance().hasUserDetails()) {
            IntentUtils.showLoginPromptDialog(context);
        } else if (contentId != null) {
            sendComment("text");
        }
    }

    // Touches outside the footer close the open gift panel.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getGlobalVisibleRect gives screen coordinates, which match the raw touch coordinates
        // used below.
        View footer = findViewById(R.id.footer);
        Rect rect = new Rect();
        footer.getGlobalVisibleRect(rect);
        View gifts = findViewById(R.id.gifts_like_comment);
        if (gifts.getVisibility() == View.VISIBLE) {
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                gifts.setVisibility(View.GONE);
                stickersLayout.setVisibility(AppConstants.showStickerStrip ? View.VISIBLE : View.GONE);
                // Returning true consumes the touch, so the tap that closes the panel does not
                // reach the view under it.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
