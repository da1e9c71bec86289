/*
 * Shows one album as a paged vertical list and, when an item is tapped, as a full-screen swipeable
 * viewer with like, comment, caption and download controls. onCreate reads the bucket id, parent
 * id and code from the launching intent into params, then loadAlbum either fetches page one
 * through fetchBucket or, when offline, fills the list from CacheManager. Scrolling near the end
 * of the list bumps currentPage and makes fetchNextPage append that page until the server's
 * last_page is reached. Item taps come back through onResult, which opens the viewer, plays a
 * video, saves an image or offers a purchase for locked items, and a completed purchase returns
 * through contentPurchaseResponse. The fields loadingMore, endReached, currentPage, lastPage and
 * bucketCall hold the paging state these steps share.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.BucketContentsPagerAdapter;
import com.jalvovex.florasaini.adapters.FeedAdapter;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.MenuBucket;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.jalvovex.florasaini.utils.PermissionHelper;
import com.jalvovex.florasaini.utils.ViewHelper;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click handler, as the adapters' result callback (onResult), as the purchase
 * listener passed to the purchase dialog and pager adapter, and as the Refreshable that retries
 * the current page through onRefresh2.
 */
public class AlbumActivity extends BaseSlideActivity implements View.OnClickListener, ResultCallback2, PurchaseResponseListener, Refreshable {

    private String TAG = AlbumActivity.class.getSimpleName();
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout noInternetLayout,infoLayout, pagerContainer;
    private Button retryButton;
    private ImageView backImage,likeIcon,commentIcon;
    private ProgressBar errorProgress;
    private SwipeRefreshLayout swipeRefresh;
    private LoadingDialog2 loadingDialog;
    private TextView titleView,likeCountView,commentCountView,captionView,optionView;
    private  ViewPager viewPager;
    private LinearLayoutManager layoutManager;
    /**
     * Set by the scroll listener when a next-page load starts and cleared when fetchNextPage gets
     * a response or loadMore finds no network.
     */
    private boolean loadingMore = false;
    /**
     * Becomes true once the last page has been appended or a page comes back empty, and is reset
     * to false when a fresh first page replaces the list.
     */
    private boolean endReached = false;
    /**
     * Page number sent with every request; fetchBucket resets it to startPage and the scroll
     * listener increments it before fetchNextPage runs.
     */
    private int currentPage = 1;
    /**
     * Replaced by paginate_data.last_page after each successful first-page load, and sent back to
     * the server as a request argument on later calls.
     */
    private int lastPage = 15;
    /**
     * Holds only the most recent request so onBackPressed can cancel whichever page load is still
     * pending.
     */
    private retrofit2.Call<MenuBucket> bucketCall;
    /**
     * Request arguments for every page load; stays empty when there is no intent, which keeps
     * loadAlbum from fetching at all.
     */
    private HashMap<String, String> params = new HashMap<>();
    private FeedAdapter albumAdapter;
    private BucketContentsPagerAdapter pagerAdapter;
    /**
     * caption keeps the full caption of the page shown in the viewer so the caption tap can switch
     * between the full text and the shortened one.
     */
    private String bucketId,bucketCode,parentId,caption = "",authToken = "";
    private LinearLayout likeButton,commentButton;

    private String albumName ="No ALbum Name";
    /**
     * Built once from the default albumName at construction; onCreate only rebuilds it when a
     * non-empty album name is available.
     */
    private String screenTitle = "Album Screen : " + albumName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: views must exist before the intent data is
        // applied, and loadAlbum comes last because it needs params filled by saveParams.
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setStatusBarColor2(context);
        // FLAG_SECURE blocks screenshots and display on non-secure screens, and is applied only
        // when the session is not an internal user.
        if(!SessionManager.getInstance().isInternalUser()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_album);
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token","");
        initViews();

        if (getIntent() != null) {
            bucketId = getIntent().getStringExtra("BUCKET_ID");
            String bCode = getIntent().getStringExtra("BUCKET_CODE");
            String pId = getIntent().getStringExtra("PARENT_ID");
            String coins  = getIntent().getStringExtra("COINS");
            // Missing extras become empty strings, so params always ends up with both keys and
            // loadAlbum will fetch whenever the network is up.
            saveParams((bucketId == null ? "" : bucketId),(pId == null ? "" : pId) ,(bCode == null ? "" : bCode) );

            albumName = getIntent().getStringExtra("ALBUM_NAME");
            // Without an ALBUM_NAME extra the parent id stands in, which is never null here
            // because saveParams stored an empty string in its place.
            albumName = (albumName == null ? params.get("parent_id") : albumName);
            // For example bucketCode "photos" and albumName "Beach" give "Album Screen : photos :
            // Beach"; an empty name leaves the default title in place.
            if (albumName.length() > 0){
                screenTitle =  ("Album Screen" + " : " + bucketCode + " : "+ albumName);
            }

            // Reports the album view with the parent id, the COINS extra parsed as a long, the
            // bucket code and the screen title.
            AnalyticsTracker.trackAlbumViewed(pId, Long.parseLong(coins), bucketCode,screenTitle);

        } else {
            // With no launching intent nothing is saved into params, so after this alert loadAlbum
            // finds params empty and makes no request.
            AppUtils.showSimpleAlertDialog(context, getString(R.string.str_oops), getString(R.string.str_something_went_wrong),true);
        }

        setupListeners();

        loadAlbum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the current screen title to the crash reporting helper each time the screen comes
        // to the front.
        AppUtils.sendCrashTest(screenTitle);
    }

    /**
     * Init views
     */
    private void initViews() {

        titleView = findViewById(R.id.tv_album_title);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("TITLE_ALBUM") != null) {
                // A trailing space is appended to the supplied album title; without the extra the
                // default album string resource is used.
                titleView.setText(getIntent().getStringExtra("TITLE_ALBUM") + " ");
            } else {
                titleView.setText(R.string.str_album);
            }
        } else {
            titleView.setText(R.string.str_album);
        }

        backImage = findViewById(R.id.imgBack);
        infoLayout = findViewById(R.id.ll_image_info);

        loadingDialog = new LoadingDialog2(context, "Loading...");
        retryButton = (Button) findViewById(com.fans.florasainiapp.R.id.btn_error_retry);
        errorProgress = (ProgressBar) findViewById(com.fans.florasainiapp.R.id.errorProgressBar);
        noInternetLayout = (LinearLayout) findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);

        swipeRefresh = (SwipeRefreshLayout) findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        // The list size is treated as fixed and nested scrolling is switched off, so the
        // RecyclerView handles its own scrolling inside the layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The list adapter gets this activity three times over as its context and callbacks, plus
        // the BUCKET_ID extra read directly from the intent.
        albumAdapter = new FeedAdapter(this,context,this,getIntent() != null ? getIntent().getStringExtra("BUCKET_ID") : null);
        recyclerView.setAdapter(albumAdapter);

        pagerContainer = findViewById(R.id.ll_vp_album);
        likeIcon = (ImageView) findViewById(R.id.iv_like_album);
        commentIcon = (ImageView) findViewById(R.id.iv_comment_album);
        likeButton = (LinearLayout) findViewById(R.id.ll_like_album);
        commentButton = (LinearLayout) findViewById(R.id.ll_comment_album);
        viewPager = findViewById(R.id.vp_album);
        likeCountView = findViewById(R.id.tvLikeCount);
        commentCountView = findViewById(R.id.tvCommentCount);
        captionView = findViewById(R.id.tvImageCaption);
        optionView = findViewById(R.id.tv_option);
    }


    /**
     * Save params to be used in API call
     * @param bucketId
     * @param parentId
     * @param bucketCode
     */
    private void saveParams(String bucketId, String parentId, String bucketCode) {
        // Clearing first means a second call fully replaces the previous bucket and parent ids
        // instead of mixing them.
        params.clear();
        params.put("bucket_id", bucketId);
        params.put("parent_id", parentId);
        // bucketCode and parentId are also kept in fields because the cache lookups and the item
        // conversion need them, while the request reads params.
        this.bucketCode = bucketCode;
        this.parentId = parentId;
    }

    /**
     * Setup Listeners
     */
    private void setupListeners() {

        /* Pull to referesh */
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads page one only when online; offline it stops the spinner
                // and shows a toast instead of falling back to the cache.
                if (AppUtils.isNetworkAvailable(context)) {
                    loadAlbum();
                } else {
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /* Load more items on scroll */
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // The page number is advanced only when a network is available, so an offline
                // attempt retries the same page later instead of skipping one.
                loadingMore = true;
                if (AppUtils.isNetworkAvailable(context)) {
                    currentPage = currentPage + 1;
                }
                // Calls the activity's own loadMore, which either starts fetchNextPage or,
                // offline, resets loadingMore and endReached.
                AlbumActivity.this.loadMore();
            }

            @Override
            public boolean isLoading() {
                return endReached;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }
        });

        // Each page swipe in the full-screen viewer refreshes the like, comment and caption
        // overlay through pageListener.
        viewPager.setOnPageChangeListener(pageListener);

        retryButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        captionView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        optionView.setOnClickListener(this);
        // Two different back views, imgBack and iv_back_album, both route to onBackPressed through
        // onClick.
        findViewById(R.id.iv_back_album).setOnClickListener(this);
    }

    /**
     * Load album
     */
    private void loadAlbum() {
        // Online it always goes to the server, even if cached data exists; the cache is consulted
        // only when offline or after a request error.
        if (AppUtils.isNetworkAvailable(context)) {
            if (params.size() > 0) {
                fetchBucket();
            }
        } else {
            loadingDialog.dismiss();
            swipeRefresh.setRefreshing(false);
            // The no-internet layout appears only if the cache has nothing for this bucket code
            // and parent id, so cached content hides the error.
            if (!loadFromCache()) {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Load from cache if available
     */
    private boolean loadFromCache() {
        // Cached data is used only when the bucket contents entry exists, its cache time is
        // positive and the list for this bucket code and parent id is non-empty.
        if (CacheManager.getInstance().getCacheEntry(CacheManager.BUCKET_CONTENTS) != null &&
                CacheManager.getInstance().getCacheTime(CacheManager.BUCKET_CONTENTS) > 0) {

            if (CacheManager.getInstance().getCachedBucket(bucketCode, parentId).size() > 0) {
                // Cached items replace whatever the adapter currently shows rather than being
                // appended.
                albumAdapter.clearItems();
                albumAdapter.addItems(CacheManager.getInstance().getCachedBucket(bucketCode, parentId));
                albumAdapter.setScreenName(screenTitle);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Load more results
     */
    private void loadMore() {

        if (AppUtils.isNetworkAvailable(context)) {
            // Shows the list loader before the request; fetchNextPage later removes the
            // placeholder on success or hides the loader on error.
            albumAdapter.setShowLoader(true);
            noInternetLayout.setVisibility(View.GONE);
            fetchNextPage();
        } else {
            albumAdapter.setShowLoader(false);
            // Offline, both flags are reset so the scroll listener can try again once the
            // connection returns.
            loadingMore = false;
            endReached = false;
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * First page number; fetchBucket always starts from here, so a refresh discards any pages
     * appended so far.
     */
    private final int startPage = 1;

    /**
     * Loads the first page and replaces the list content
     */
    private void fetchBucket(){

        // The loading dialog and the error progress bar are shown until the response arrives;
        // every branch of onSuccess and onError dismisses the dialog.
        loadingDialog.show();
        errorProgress.setVisibility(View.VISIBLE);
        currentPage = startPage;
        bucketCall = MainApiClient.getApiService().getBucketContents("YOUR_APP_ID","android",params.get("bucket_id"),params.get("parent_id"), currentPage,lastPage,"1.0.6");
        bucketCall.enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                loadingDialog.dismiss();
                if (response.body() != null && response.body().status_code == 200) {
                    noInternetLayout.setVisibility(View.GONE);
                    errorProgress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // lastPage is updated before the list is checked, so it holds the server's
                    // value even when the page comes back empty.
                    lastPage = response.body().data.paginate_data.last_page;
                    if (response.body().data.list.size() > 0) {
                        // Existing rows are cleared only when there are new items to show, so an
                        // empty response leaves the old list in place.
                        if (albumAdapter.getItemCount() > 0) {
                            albumAdapter.clearItems();
                            albumAdapter.notifyDataSetChanged();
                            endReached=false;
                        }
                        // Cached entries for this bucket code and parent id are cleared before the
                        // new first page is converted and added.
                        CacheManager.getInstance().clearBucket(bucketCode,parentId);
                        for (BucketInnerContent data:response.body().data.list) {
                            // Each server item is converted into the stored model together with
                            // the current bucket code and parent id before it is added to the
                            // list.
                            BucketContentsData contentsData = AppUtils.toBucketContentsData(context,bucketCode,parentId,data);
                            albumAdapter.addItem(contentsData);
                        }

                        if (albumAdapter.getItemCount() > 0) {
                            albumAdapter.setScreenName(screenTitle);
                        }

                        // On page 1 a lastPage above 1 adds the load-more placeholder, for
                        // example lastPage 3. A lastPage of 1 or less marks the end here.
                        if (currentPage < lastPage) {
                            albumAdapter.addPlaceholderItem();
                        } else {
                            endReached = true;
                        }

                        AppUtils.sendAnalyticsEvent(screenTitle, "API Pagination Number "+currentPage, "Success" );
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + lastPage);
                    } else {
                        // An empty first page shows the server's message and the no-internet
                        // layout, while the old list stays as it was.
                        Toast.makeText(context, ""+response.body().message, Toast.LENGTH_SHORT).show();
                        noInternetLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                        AppUtils.sendAnalyticsEvent(screenTitle, "API Pagination Number "+currentPage, "No data found" );
                    }

                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                    AppUtils.sendAnalyticsEvent(screenTitle, "API Pagination Number "+currentPage, "Error : Null or not 200" );
                }
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                // After a failed request the cache is tried first; the error layout, toast and
                // analytics event follow only when nothing is cached.
                if (!loadFromCache()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    AppUtils.sendAnalyticsEvent(screenTitle, "API Pagination Number "+currentPage, message );
                }
            }
        });
    }

    /**
     * Loads the current page and appends it to the list
     */
    private void fetchNextPage(){

        // Requests currentPage as it stands; the scroll listener has already incremented it,
        // whereas onRefresh2 calls in without incrementing and so reloads the same page.
        bucketCall = MainApiClient.getApiService().getBucketContents("YOUR_APP_ID","android", params.get("bucket_id"), params.get("parent_id"), currentPage,lastPage,"1.0.6");
        bucketCall.enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                // The loading placeholder is removed before new rows go in, so it never sits
                // between two pages of items.
                albumAdapter.removePlaceholderItem();
                // Cleared on every server response, successful or not, so the scroll listener can
                // start another load.
                loadingMore = false;
                if (response.body() != null && response.body().status_code == 200) {
                    swipeRefresh.setRefreshing(false);
                    if (response.body().data.list.size() > 0) {
                        for (BucketInnerContent data:response.body().data.list) {
                            BucketContentsData contentsData = AppUtils.toBucketContentsData(context,bucketCode,parentId,data);
                            albumAdapter.addItem(contentsData);
                        }
                        if (albumAdapter.getItemCount() > 0) {
                            albumAdapter.setScreenName(screenTitle);
                        }
                        // Paging stops when currentPage reaches the response's last_page. With
                        // last_page 4, pages 2 and 3 add a placeholder and page 4 sets endReached.
                        if (currentPage < response.body().data.paginate_data.last_page) {
                            albumAdapter.addPlaceholderItem();
                        } else {
                            endReached = true;
                        }
                        // The log prints paginate_data.total, while the stop condition above uses
                        // last_page.
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                        AppUtils.sendAnalyticsEvent(screenTitle, "API Pagination Number "+currentPage, "Success" );

                    } else {
                        // Handle no result
                        endReached = true;
                        AppUtils.sendAnalyticsEvent(screenTitle, "API Pagination Number "+currentPage, "No Data Found" );
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    // A response that is null or not status 200 shows an alert dialog here,
                    // whereas the first-page load shows the no-internet layout instead.
                    AppUtils.showSimpleAlertDialog(context,getString(R.string.str_info), "Error : Null or not 200",true);
                    AppUtils.sendAnalyticsEvent(screenTitle, "API Pagination Number "+currentPage, "Error : Null or not 200" );
                }
            }

            @Override
            public void onError(int code, String message) {
                // On a failed next page only the loader is hidden; currentPage stays at the page
                // that failed.
                albumAdapter.setShowLoader(false);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                AppUtils.sendAnalyticsEvent(screenTitle, "API Pagination Number "+currentPage, message );
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry goes back through loadAlbum, so it fetches page one again or falls back to the
            // cache when still offline.
            case com.fans.florasainiapp.R.id.btn_error_retry:
                loadAlbum();
                break;
            case R.id.iv_back_album:
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tv_option:
                // The popup menu is themed through a wrapper context and anchored to the option
                // view.
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(contextThemeWrapper,optionView);
                popupMenu.inflate(R.menu.options_download);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.menu_download:
                                if (pagerAdapter != null) {
                                // The download acts on the page currently shown in the viewer;
                                // locked content ("true") is refused with a toast.
                                BucketContentsData data = pagerAdapter.getContent(viewPager.getCurrentItem());
                                    if(data.locked!=null && data.locked.equals("true")){
                                        Toast.makeText(context, "Please unlock the content before download", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Unlocked content saves its photo_cover image through the
                                        // login-gated save helper.
                                        AppUtils.saveImageIfLoggedIn(context, data.photo_cover);
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                        // Returns false whichever menu item was picked.
                        return false;
                    }
                });
                popupMenu.show();
            break;

            case R.id.tvImageCaption:

                // Tapping the caption toggles it: text ending in "... more" is replaced by the
                // full caption, and a full caption longer than 150 characters is cut again. A
                // 400-character caption shows 150 characters plus "... more", then the full text
                // after one tap, then the short form after another.
                if (captionView.getText().toString().trim().contains("... more")) {
                    captionView.setText(caption);
                } else {

                    if (captionView.getText().toString().trim().length() > 150 ) {
                        captionView.setText(caption.substring(0, Math.min(caption.length(), 150)) + "... more");
                    }
                }
                break;

            case R.id.ll_like_album:
                if (pagerAdapter != null) {
                    // Likes the item on the page currently shown in the viewer; nothing happens
                    // while no viewer has been opened.
                    likeContent(pagerAdapter.getContent(viewPager.getCurrentItem()));
                }

                break;

            case R.id.ll_comment_album:
                // Rapid repeat taps are ignored so the comments screen is not opened twice.
                if(!AppUtils.isRapidClick()) {
                    try {
                        if (pagerAdapter != null) {
                            BucketContentsData data = pagerAdapter.getContent(viewPager.getCurrentItem());
                            if (AppUtils.isNetworkAvailable(context)) {
                                if (data.name != null && data.name.length() > 0) {
                                    AppUtils.sendAnalyticsEvent(screenTitle, "Comment : " + data.name, "Directed to Comment Screen");
                                } else {
                                    AppUtils.sendAnalyticsEvent(screenTitle, "Comment : " + data._id, "Directed to Comment Screen");
                                }
                                // The comments screen gets the content id, the bucket code that
                                // assignBucketCode stamped on every item, and the item's bucket
                                // id.
                                context.startActivity(new Intent(context, CommentsActivity.class)
                                        .putExtra("CONTENT_ID", data._id)
                                        .putExtra("BUCKET_CODE", data.code)
                                        .putExtra("BUCKET_ID", data.bucket_id));
                            } else {
                                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    private void likeContent( final BucketContentsData content){
        // Rapid repeat taps are ignored; signed-out users get a login prompt instead of a like.
        if(!AppUtils.isRapidClick()) {
            if (AppUtils.isNetworkAvailable(context)) {
                if (!SessionManager.getInstance().hasUserDetails()) {
                    AppUtils.sendAnalyticsEvent(screenTitle, "Like : " + content._id, "Not Logged In");
                    AppUtils.showLoginPromptDialog(context);
                } else {
                    // The count shown is raised by one before the request is sent. A like_count of
                    // "12" becomes 13 and is formatted; a null or non-digit count such as "1.2K"
                    // counts as 0, so it shows "1".
                    Long likeCount = 0L;
                    if (content.like_count != null && content.like_count.matches("\\d+")) {
                        likeCount = Long.parseLong(content.like_count);
                    }
                    likeCount += 1;
                    // Counts above one get a trailing space after the formatted number, while a
                    // count of one is shown as plain "1".
                    String countText = likeCount > 1 ? (AppUtils.formatCount(likeCount) + " ") : "1";
                    likeCountView.setText(countText);
                    likeIcon.setImageResource(R.drawable.ic_like_feed_white);
                    if (content._id != null) {
                        // The id is recorded locally first, so onPageSelected shows the filled
                        // like icon for this item when it is swiped back into view.
                        AppUtils.addLikedContentId(content._id);
                        // The analytics success event is sent only from the completion callback,
                        // after the like task finishes.
                        AppUtils.likeContent(content._id, screenTitle, true, new AppUtils.OnTaskCompletedListener() {
                            @Override
                            public void onTaskCompleted() {
                                AppUtils.sendAnalyticsEvent(screenTitle, "Like : " + content._id, "Success");
                            }
                        });
                    } else {
                        Toast.makeText(context, "Oops something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                AppUtils.sendAnalyticsEvent(screenTitle, "Like : " + content._id, "No Internet");
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen viewer and restores the normal window; only a second
        // back leaves the activity.
        if (pagerContainer.getVisibility() == View.VISIBLE) {
            setFullScreen(false);
            pagerContainer.setVisibility(View.GONE);
        } else {
            if (bucketCall != null) {
                // Cancels the last page request before leaving so it does not keep running after
                // the screen closes.
                bucketCall.cancel();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onResult(int action, int position, Object result) {

        // The result is cast to the list the adapter holds, and the tapped item gets this album's
        // bucket code before any action uses it.
        ArrayList<BucketContentsData> data = (ArrayList<BucketContentsData>) result;
        BucketContentsData content = data.get(position);
        content.code = bucketCode;


        // Actions: 0 opens the image viewer, 1 plays a video, 2 saves the image and 3 toggles the
        // overlay. Items whose locked value is "true" get the purchase dialog instead, and items
        // with no locked value are opened as unlocked.
        switch (action) {
            case 0:
                // Only the image-opening action is guarded against rapid repeat taps.
                if(!AppUtils.isRapidClick()) {
                    if (data != null && data.size() > position && content != null && content.locked != null) {
                        if (content.locked.equals("true")) {
                            AppUtils.showPurchaseContentDialog(context, content, position, this);
                        } else {
                            showAlbumPager(position, data);
                        }
                    } else {
                        showAlbumPager(position, data);
                    }
                }
                break;
            case 1:
                if (data != null && data.size() > position && content != null && content.locked != null) {
                    if (content.locked.equals("true")) {
                        AppUtils.showPurchaseContentDialog(context, content, position, this);
                    } else {
                        AppUtils.playVideo(context,content);
                    }
                } else {
                    AppUtils.playVideo(context,content);
                }
                break;
                
            case 3:
                // An overlay at full opacity is faded out, and one that is not is faded back in,
                // along with the back image.
                if(infoLayout.getAlpha() == 1) {
                    showOverlay();
                } else {
                    hideOverlay();
                }
                break;

            case 2:
                // Saving needs a non-empty stored auth token, granted storage permission and a
                // non-empty photo_cover; each missing condition gets its own prompt or message.
                if (UserPrefs.getInstance().getPreferences().getString("auth_token", "").length() > 0) {
                    // When the permission helper returns false, nothing further happens on this
                    // tap.
                    if (PermissionHelper.requestStoragePermissions(this)) {
                        if (data != null && data.size() > position &&
                                content != null && content.photo_cover != null && content.photo_cover.length() > 0) {
                            if (content.locked != null && content.locked.equals("true")) {
                                AppUtils.showPurchaseContentDialog(context, content, position, this);
                            } else {
                                Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
                                AppUtils.saveImage(this,content.photo_cover);
                            }
                        } else {
                            Toast.makeText(context,  context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    AppUtils.showLoginPromptDialog(context);
                }
                break;
        }
    }

    private void showOverlay() {
        ViewHelper.fadeOut(infoLayout);
        ViewHelper.fadeOut(backImage);
    }

    private void hideOverlay() {
        ViewHelper.fadeIn(infoLayout);
        ViewHelper.fadeIn(backImage);
    }


    /**
     * Wired to the viewer in setupListeners and also called directly by showAlbumPager for the
     * first page shown.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // Fills the like icon, counts, comment visibility and caption for the selected page. A
        // count that is not all digits, such as "1.2K", is shown as given.
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        // Runs the analytics event and hideOverlay first, then the like icon, counts, comment
        // controls and caption inside a try block, so an exception stops the remaining updates
        // without crashing the screen.
        @Override public void onPageSelected(int position) {
            if(pagerAdapter.getContent(position).name !=null && pagerAdapter.getContent(position).name.length()>0){
                AppUtils.sendAnalyticsEvent(screenTitle, "View "+pagerAdapter.getContent(position).type+" : " + pagerAdapter.getContent(position).name, "Viewed");
            } else {
                AppUtils.sendAnalyticsEvent(screenTitle, "View "+pagerAdapter.getContent(position).type+" : " + pagerAdapter.getContent(position)._id, "Viewed");
            }
            hideOverlay();
            try {
                // The like icon reflects the locally recorded liked ids, including ones that
                // likeContent added on this screen.
                if(AppUtils.isContentLiked(pagerAdapter.getContent(position)._id)){
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_feed_white));
                } else {
                    likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_unlike_feed_white));
                }
                if (pagerAdapter.getContent(position).like_count != null){
                    String likes = String.valueOf(pagerAdapter.getContent(position).like_count);
                    ViewHelper.setTextOrHide(likeCountView, likes.matches("\\d+") ? "" + AppUtils.formatCount(Long.parseLong(likes)) : likes);
                }
                if (pagerAdapter.getContent(position).comment_count != null){
                    String comments = String.valueOf(pagerAdapter.getContent(position).comment_count);
                    ViewHelper.setTextOrHide(commentCountView, comments.matches("\\d+") ? "" + AppUtils.formatCount(Long.parseLong(comments)) : comments);
                }
                BucketContentsData data = pagerAdapter.getContent(position);
                // Only an explicit "false" (case ignored) hides the comment count and icon; null,
                // empty or any other value shows them.
                if(data.is_commentbox_enable!=null && data.is_commentbox_enable.length()>0 && data.is_commentbox_enable.equalsIgnoreCase("false")){
                    commentCountView.setVisibility(View.INVISIBLE);
                    commentIcon.setVisibility(View.INVISIBLE);
                } else {
                    commentCountView.setVisibility(View.VISIBLE);
                    commentIcon.setVisibility(View.VISIBLE);
                }

                // The full caption is stored in the caption field so the caption tap in onClick
                // can expand it later; a null caption hides the caption view.
                if (pagerAdapter.getContent(position).caption != null){
                    captionView.setVisibility(View.VISIBLE);
                    caption = pagerAdapter.getContent(position).caption;
                    if (caption.length() > 0){
                        // Captions over 150 characters show their first 150 characters followed by
                        // "... more".
                        if (caption.length() > 150){
                            captionView.setText(caption.substring(0, Math.min(caption.length(), 150)) + "... more");
                        } else{
                            captionView.setText(caption);
                        }
                    } else {
                        captionView.setText(caption);
                    }
                } else {
                    captionView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        @Override public void onPageScrollStateChanged(int state) { }
    };
    private void showAlbumPager(final int position, ArrayList<BucketContentsData> data){
        // An empty or null list leaves the viewer closed.
        if (data != null && data.size() > 0) {
            // A new pager adapter is built over the tapped list on every open, after each item has
            // been stamped with the current bucket code.
            assignBucketCode(data);
            pagerAdapter = new BucketContentsPagerAdapter(context, data, this);
            viewPager.setAdapter(pagerAdapter);
            // The jump to the tapped item is immediate, without a scroll animation.
            viewPager.setCurrentItem(position,false);
            pagerContainer.setVisibility(View.VISIBLE);
            setFullScreen(true);
            // setCurrentItem does not report a page that is already current, such as position 0 on
            // a new adapter, so the overlay for the first page is filled by calling the listener
            // after layout.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pageListener.onPageSelected(position);
                }
            });
        }
    }

    /*
     * Sets the current bucket code on every item
     * */
    private void assignBucketCode(ArrayList<BucketContentsData> data) {
        // Overwrites the code on every item in the list passed in, not only the tapped one.
        for (BucketContentsData data1 : data) {
            data1.code = bucketCode;
        }
    }

    private void setFullScreen(boolean fullScreen) {
        // Each mode sets one of the two window flags and clears the other, so switching back and
        // forth always leaves a single one in force.
        if (fullScreen) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else{
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void contentPurchaseResponse(boolean unlocked, int pos) {
        // A successful purchase marks the list item at pos as unlocked, redraws the list, and
        // re-attaches the pager adapter so the viewer rebuilds its pages before returning to pos.
        if (unlocked) {
            albumAdapter.getItem(pos).locked = "false";
            albumAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(pos);
        }
    }

    @Override
    public void onRefresh2() {
        // Retries through loadMore without advancing currentPage, so the page that was last
        // requested is requested again.
        loadMore();
    }
}
