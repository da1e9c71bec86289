/*
 * Shows one bucket's video items as a paged list with pull-to-refresh, fetched from the
 * bucket-contents API and copied into a shared CacheManager entry so a failed request can show
 * cached rows instead. The bucket id and type come in as fragment arguments. onCreateView inflates
 * the layout once, and setupViews wires the views and listeners and starts the first fetch.
 * Pull-to-refresh resets to page one and replaces the rows through loadVideos. Scrolling near the
 * end posts a delayed retryLoad that appends the next page. Item taps come back through onResult,
 * and a finished purchase unlocks the row and plays from the list saved at tap time.
 */
package com.jalvovex.florasaini.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.activity.AlbumActivity;
import com.jalvovex.florasaini.activity.ExoplayerPlayListView;
import com.jalvovex.florasaini.adapters.FeedAdapter3;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.MenuBucket;
import com.jalvovex.florasaini.models.Notification;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.VideoBucketContentsData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.jalvovex.florasaini.utils.NotificationPreviewDialog;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's item-click callback (ResultCallback2), as the purchase-result listener
 * for the purchase and notification dialogs, and as a Refreshable whose onRefresh2 requests the
 * current page again.
 */
public class VideoListFragment extends Fragment implements ResultCallback2, PurchaseResponseListener, Refreshable {
    private Context context;
    private String bucketId;
    private String bucketType;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout layoutNoInternet;
    private Button btnRetry;
    private ProgressBar errorProgressBar;
    private View rootView;
    private ShimmerFrameLayout shimmerLayout;
    private final String logTag = "FragmentVideos";
    private FeedAdapter3 videoAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * isLoadingMore is set when the scroll listener asks for another page and cleared when
     * retryLoad gets a response or finds no network. isLastPage is set once currentPage reaches
     * the server's last_page and cleared by a full reload.
     */
    private boolean isLoadingMore = false, isLastPage = false;
    /**
     * currentPage is 1-based and is sent with pageSize as the request's page and page size.
     * lastPage holds 5 only until the first successful loadVideos response overwrites it with
     * paginate_data.last_page.
     */
    private int lastPage = 5, pageSize = 5, currentPage = 1;
    private String screenName = "Home Videos Screen";
    /**
     * Static, so one flag is shared by every instance. The next onStart of any instance that sees
     * it set redraws recently purchased rows and clears it.
     */
    public static boolean needsRefresh;
    /**
     * Passed to the notification preview dialog so a purchase made there reports back to
     * contentPurchaseResponse.
     */
    private PurchaseResponseListener itemListener = this;
    private List<VideoBucketContentsData> cachedVideos = null;

    /**
     * Holds the list from the latest item tap. playVideo indexes into it, so onResult must have
     * stored it before a purchase response arrives.
     */
    ArrayList<VideoBucketContentsData> videoList = new ArrayList<>();

    public VideoListFragment() {
    }

    /**
     * Builds a new fragment and leaves the instance it is called on unchanged. The BUCKET_ID and
     * BUCKET_TYPE keys must match the ones onCreateView reads.
     */
    public Fragment newInstance(BucketDetails bucketDetails) {
        Fragment myFragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("BUCKET_ID", bucketDetails._id);
        args.putString("BUCKET_TYPE", bucketDetails.code);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the Context for every toast, dialog, intent and network
        // check below.
        context = getActivity();
    }

    @Override
    public void onStart() {

        super.onStart();
        // The flag is cleared first, so each time it is set causes a single redraw pass. Only rows
        // that AppUtils.isRecentPurchase reports are notified; for example, with ten rows and only
        // row 3 recently bought, only notifyItemChanged(3) runs. The recent purchases are then
        // cleared, so a later pass finds nothing.
        if (needsRefresh) {
            needsRefresh = false;
            if (SessionManager.getInstance().hasUserDetails()) {

                // The adapter is created in setupViews, which runs from onCreateView before
                // onStart.
                ArrayList<VideoBucketContentsData> items = videoAdapter.getItems();
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if (AppUtils.isRecentPurchase(items.get(i)._id)) {
                            videoAdapter.notifyItemChanged(i);
                        }
                    }
                    UserPrefs.getInstance().clearRecentPurchases();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read on every view creation. The analytics screen name is built from
        // the type, so type VIDEOS gives "Home VIDEOS Screen".
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + bucketType + " Screen";
        // rootView is kept across view recreation, so inflation and setupViews run once per
        // fragment instance. The same view, adapter and page state are returned on every later
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_recycleview_video, container, false);
            setupViews(rootView);
        }
        return rootView;

    }

    private void setupViews(View view) {
        shimmerLayout = (ShimmerFrameLayout) view.findViewById(com.fans.florasainiapp.R.id.shimmer_view_container);
        btnRetry = (Button) view.findViewById(com.fans.florasainiapp.R.id.btn_error_retry);
        errorProgressBar = (ProgressBar) view.findViewById(com.fans.florasainiapp.R.id.errorProgressBar);
        layoutNoInternet = (LinearLayout) view.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));
        recyclerView = view.findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // An existing adapter is reused. This fragment is passed to it twice, so both of its
        // callback arguments point back here.
        if (videoAdapter == null) {
            videoAdapter = new FeedAdapter3(this, context, this, bucketType, bucketId);
        }
        recyclerView.setAdapter(videoAdapter);
        setupListeners();
        // The shimmer placeholder runs while the first page loads. loadVideos stops and hides it
        // when either callback fires.
        if (currentPage == 1) {
            shimmerLayout.setAutoStart(true);
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            shimmerLayout.setTilt(180F);
            shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            loadVideos();
        }

        // AppConstants.defaultStatus holds a pending notification id, and "NA" means there is
        // none. The id is only consumed when the network is up; otherwise it stays pending for the
        // next setupViews.
        if (!"NA".equalsIgnoreCase(AppConstants.defaultStatus)) {
            if (AppUtils.isNetworkAvailable(context)) {
                showNotification(AppConstants.defaultStatus);
                AppConstants.defaultStatus = "NA";
            }
        }
    }

    private void setupListeners() {
        // A refresh goes back to page 1 and uses loadVideos, which replaces the rows. When
        // offline, only the spinner is stopped.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(context)) {
                    currentPage = 1;
                    loadVideos();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        // loadMore marks a load in progress, advances currentPage and posts loadMoreRunnable 100
        // ms later on the main looper. The runnable then fetches the new page through retryLoad,
        // which appends it.
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                isLoadingMore = true;
                currentPage++;
                handler.postDelayed(loadMoreRunnable, 100);

            }

            @Override
            public boolean isLoading() {
                return isLastPage;
            }

            @Override
            public boolean isLastPage() {
                return isLoadingMore;
            }
        });

    }



    /**
     * Fetches one notification's content by id. With status 200 and non-null content, it converts
     * the content into a BucketContentsData and opens a preview dialog whose purchase result goes
     * to itemListener. Any non-null body resets placeholderText and defaultStatus, even when the
     * status is not 200, so the same id is not requested again; other failures are only logged.
     */
    private void showNotification(String item_id) {
        Call<Notification> call = MainApiClient.getApiService().getNotificationContent(item_id, "APP_ID_PLACEHOLDER", "android", "1.0.6");
        call.enqueue(new ApiResponseHandler<Notification>() {
            @Override
            public void onSuccess(Response<Notification> response) {

                // The server message is read before the null check so every error log below can
                // include it.
                String message = response.body() != null ? response.body().message : null;
                if (response.body() != null) {
                    AppConstants.placeholderText = "";
                    AppConstants.defaultStatus = "NA";
                    if (response.body().status_code == 200) {

                        if (response.body().data != null) {
                            if (response.body().data.content != null) {
                                BucketContentsData bucketContentsData = AppUtils.toBucketContentsData(null, bucketType, "1", response.body().data.content);
                                new NotificationPreviewDialog(context, bucketContentsData, itemListener).show();

                            } else {
                                Log.d(logTag, "error: " + message);
                            }
                        } else {
                            Log.d(logTag, "error: " + message);

                        }
                    } else {
                        Log.d(logTag, "error: " + message);
                    }

                } else {
                    Log.d(logTag, "error: response body is NULL");
                }

            }

            @Override
            public void onError(int status, String error) {

                Log.d(logTag, "error: " + error);
            }
        });
    }


    /**
     * Requests currentPage for this bucket and, on success with items, replaces the adapter's
     * rows. The progress bar and refresh spinner are turned on before the call goes out.
     */
    private void loadVideos() {
        errorProgressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        Call<MenuBucket> call = MainApiClient.getApiService().getBucketContents("APP_ID_PLACEHOLDER", "android",
                bucketId, AppConstants.ageRestriction, currentPage, pageSize, "1.0.6");
        call.enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                // Both callbacks stop the shimmer and the spinner, so the screen never stays in
                // its loading state.
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if (response.body() != null && response.body().status_code == 200) {

                    layoutNoInternet.setVisibility(View.GONE);
                    errorProgressBar.setVisibility(View.GONE);

                    // A 200 body is assumed to carry data and paginate_data.
                    lastPage = response.body().data.paginate_data.last_page;
                    ArrayList<BucketInnerContent> list = response.body().data.list;
                    if (list.size() > 0) {

                        // A non-empty page replaces the current rows instead of appending. The
                        // shared cache is cleared and refilled with exactly this page, so a later
                        // onError falls back to it. An empty list keeps the current rows and cache
                        // and only shows a toast.
                        if (videoAdapter.getItemCount() > 0) {
                            videoAdapter.clearItems();
                            videoAdapter.notifyDataSetChanged();
                            isLastPage = false;
                        }

                        CacheManager.getInstance().clearCache(CacheManager.VIDEO_BUCKET_CONTENTS);
                        for (BucketInnerContent musicDetails : list) {
                            VideoBucketContentsData data = AppUtils.toVideoBucketContentsData(musicDetails, bucketType, context);
                            videoAdapter.addItem(data);
                            CacheManager.getInstance().addToCache(CacheManager.VIDEO_BUCKET_CONTENTS, data);
                        }


                        videoAdapter.setScreenName(screenName);
                        // For example, page 1 of last_page 3 adds a placeholder row for more
                        // content, while page 3 of 3 sets isLastPage and adds none.
                        if (currentPage < response.body().data.paginate_data.last_page) {
                            videoAdapter.appendPlaceholder();
                        } else {
                            isLastPage = true;
                        }
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                    } else {
                        Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No Data Found");
                    }
                } else {
                    // A null body or a status other than 200 shows the retry layout. The cache is
                    // left as it was.
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }

            }

            @Override
            public void onError(int status, String error) {

                // On a transport failure, the cached rows replace the list if the cache holds any.
                // Otherwise the error is shown as a toast and the retry layout appears.
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (CacheManager.getInstance().getCached(CacheManager.VIDEO_BUCKET_CONTENTS) != null && CacheManager.getInstance().getCached(CacheManager.VIDEO_BUCKET_CONTENTS).size() > 0) {
                    videoAdapter.clearItems();
                    videoAdapter.addItems(CacheManager.getInstance().getCached(CacheManager.VIDEO_BUCKET_CONTENTS));
                    videoAdapter.setScreenName(screenName);
                } else {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    layoutNoInternet.setVisibility(View.VISIBLE);
                }
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, error);

            }
        });
    }

    /**
     * Requests currentPage and appends the result. It serves the retry button, the load-more
     * runnable and onRefresh2. currentPage is not changed here, so a retry asks for the same page
     * again.
     */
    private void retryLoad() {
        if (AppUtils.isNetworkAvailable(context)) {
            // The adapter's loading state is switched on before the request and switched off on
            // error or when there is no network.
            videoAdapter.setLoading(true);
            layoutNoInternet.setVisibility(View.GONE);

            Call<MenuBucket> call = MainApiClient.getApiService().getBucketContents("APP_ID_PLACEHOLDER", "android",
                    bucketId, AppConstants.ageRestriction, currentPage, pageSize, "1.0.6");
            call.enqueue(new ApiResponseHandler<MenuBucket>() {
                @Override
                public void onSuccess(Response<MenuBucket> response) {

                    // The placeholder row is removed before new items are added, and
                    // appendPlaceholder puts it back after them if more pages remain.
                    // isLoadingMore is cleared for any response, including ones that are not 200.
                    videoAdapter.removePlaceholder();
                    isLoadingMore = false;
                    if (response.body() != null && response.body().status_code == 200) {

                        if (response.body().data.list.size() > 0) {
                            for (BucketInnerContent musicDetails : response.body().data.list) {
                                VideoBucketContentsData data = AppUtils.toVideoBucketContentsData(musicDetails, bucketType, context);
                                videoAdapter.addItem(data);
                                // Appended items are added to the cache on top of what loadVideos
                                // stored, so the cache grows with each loaded page.
                                CacheManager.getInstance().addToCache(CacheManager.VIDEO_BUCKET_CONTENTS, data);
                            }
                            videoAdapter.setScreenName(screenName);
                            if (currentPage < response.body().data.paginate_data.last_page) {
                                videoAdapter.appendPlaceholder();
                            } else {
                                isLastPage = true;
                            }
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                        } else {
                            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No Data Found");
                        }
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }

                }

                @Override
                public void onError(int status, String error) {

                    videoAdapter.setLoading(false);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, error);
                }
            });
        } else {
            // Without a network the flags are reset so scrolling can ask again. currentPage keeps
            // the value loadMore gave it.
            videoAdapter.setLoading(false);
            isLoadingMore = false;
            isLastPage = false;

        }
    }

    /**
     * The handler is tied to the main looper so the runnable touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            // Only logged-in users get further pages. Guests see a login prompt and no request is
            // made.
            if (SessionManager.getInstance().hasUserDetails()) {
                retryLoad();
            } else {
                AppUtils.showLoginPromptDialog(context);
            }
        }
    };

    /**
     * The screen is reported only when the page becomes visible to the user and isVisible() is
     * true at this moment.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && isVisible()) {
            // The crash reporter and Firebase Analytics both receive the screenName built in
            // onCreateView.
            AppUtils.sendCrashTest(screenName);
            RazrApplication.firebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }

    @Override
    public void onResult(int requestId, int position, Object results) {
        // results is cast to the adapter's item list, and position indexes into it.
        ArrayList<VideoBucketContentsData> list = (ArrayList<VideoBucketContentsData>) results;
        // Rapid repeat taps are ignored, then a login and a network connection are required before
        // any action.
        if (!AppUtils.isRapidClick()) {
            if (SessionManager.getInstance().hasUserDetails()) {
                if (AppUtils.isNetworkAvailable(context)) {
                    VideoBucketContentsData data = list.get(position);
                    // Saved so that playVideo can find the same item after the purchase dialog
                    // answers.
                    videoList = list;
                    // An item needs buying only when locked is "true" and partial_play_duration is
                    // a non-empty number equal to zero. For example, "0" opens the purchase
                    // dialog, while "30" or an unlocked item falls through to the playback branch.
                    if (data.locked != null && data.locked.equals("true") && data.partial_play_duration != null && data.partial_play_duration.length() > 0 && Long.parseLong(data.partial_play_duration) == 0) {
                        // Copies the fields the purchase dialog needs. code is the fragment's
                        // bucketType, not a value taken from the item.
                        BucketContentsData purchaseData = new BucketContentsData();
                        purchaseData._id = data._id;
                        purchaseData.coins = data.coins;
                        purchaseData.code = bucketType;
                        purchaseData.name = data.name;
                        purchaseData.bucket_id = data.bucket_id;
                        purchaseData.type = data.type;
                        purchaseData.caption = data.caption;
                        purchaseData.source = data.source;
                        purchaseData.created_at = data.created_at;
                        purchaseData.updated_at = data.updated_at;
                        purchaseData.date_diff_for_human = data.date_diff_for_human;
                        purchaseData.is_album = data.is_album;
                        purchaseData.commercial_type = data.commercial_type;
                        purchaseData.locked = data.locked;
                        purchaseData.like_count = data.like_count;
                        purchaseData.comment_count = data.comment_count;
                        purchaseData.duration = data.duration;

                        if (SessionManager.getInstance().hasUserDetails()) {
                            AppUtils.showPurchaseContentDialog(context, purchaseData, position, VideoListFragment.this);
                        } else {
                            AppUtils.showLoginPromptDialog(context);
                        }
                    } else {

                        // Only playback and display fields are copied. The title uses name, falls
                        // back to caption, and is an empty string if both are blank.
                        BucketContentsData purchaseData = new BucketContentsData();
                        purchaseData._id = data._id;
                        purchaseData.code = bucketType;
                        purchaseData.video_url = data.video_url;
                        purchaseData.video_cover = data.video_cover;
                        purchaseData.embed_code = data.embed_code;
                        purchaseData.player_type = data.player_type;
                        purchaseData.name = (data.name != null && data.name.length() > 0) ? data.name : (data.caption != null && data.caption.length() > 0) ? data.caption : "";
                        purchaseData.coins = data.coins;
                        // The checks run in order: an album opens AlbumActivity for its children;
                        // a paid item with no logged-in user shows the login prompt; an item with
                        // a video_url plays with the whole list; anything else previews the cover
                        // image.
                        if (data.is_album != null && data.is_album.equalsIgnoreCase("true")) {

                            Intent intent = new Intent(context, AlbumActivity.class);
                            intent.putExtra("TITLE_ALBUM", purchaseData.name);
                            intent.putExtra("BUCKET_ID", bucketId);
                            intent.putExtra("BUCKET_CODE", bucketType);
                            intent.putExtra("PARENT_ID", purchaseData._id);
                            intent.putExtra("COINS", purchaseData.coins);
                            startActivity(intent);

                        } else if (Integer.parseInt(purchaseData.coins) > 0 && !SessionManager.getInstance().hasUserDetails()) {
                            AppUtils.showLoginPromptDialog(context);
                        } else if (purchaseData.video_url != null) {
                            // The full list and the position go to the player so it can move
                            // between items.
                            AppUtils.playVideo(context, purchaseData, list, position);
                        } else {
                            AppUtils.showImagePreview(context, purchaseData.video_cover);

                        }
                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                AppUtils.showLoginPromptDialog(context);
            }
        }
    }

    @Override
    public void onRefresh2() {
        // Requests the current page again and appends it, the same as the retry button.
        retryLoad();
    }

    @Override
    public void contentPurchaseResponse(boolean isPurchased, int position) {
        if (isPurchased) {
            VideoBucketContentsData data = videoAdapter.getItem(position);
            data.locked = "false";
            videoAdapter.notifyDataSetChanged();
        }
        if (SessionManager.getInstance().isMobileVerificationEnabled() && !SessionManager.getInstance().isMobileVerified()) {
            Dialog mobileDialog = new Dialog(context, R.style.DialogSlideAnimTwo);
            AppUtils.showMobileVerification(context, mobileDialog, false, false, new AppUtils.StringCallback() {
                @Override
                public void onResult(String result) {
                    AppUtils.showSuccessToast(context, result);
                    // After verification succeeds, the balanceUpdated action is broadcast through
                    // the context.
                    context.sendBroadcast(new Intent("balanceUpdated"));
                }
            });
        }
        playVideo(position);
    }

    /**
     * Reads from videoList, the list saved at tap time, not from the adapter. For example,
     * position 2 with a video_url starts ExoplayerPlayListView in a new task with the URL, cover,
     * title (name, else caption, else ""), id, coins, position and the whole list as parcelables.
     * An item without a URL shows a generic error toast.
     */
    public void playVideo(int position) {
        try {
            if (videoList != null) {
                if (videoList.get(position).video_url != null && videoList.get(position).video_url.length() > 0) {
                    Intent intent = new Intent(context, ExoplayerPlayListView.class).putExtra("BUCKET_CODE", videoList.get(position).code);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("VIDEO_URL", videoList.get(position).video_url);
                    intent.putExtra("COVER_IMG", videoList.get(position).video_cover != null ? videoList.get(position).video_cover : "");
                    intent.putExtra("VIDEO_NAME", (videoList.get(position).name != null && videoList.get(position).name.length() > 0) ? videoList.get(position).name : (videoList.get(position).caption != null && videoList.get(position).caption.length() > 0) ? videoList.get(position).caption : "");
                    intent.putExtra("VIDEO_ID", videoList.get(position)._id != null ? videoList.get(position)._id : "");
                    intent.putExtra("COINS", videoList.get(position).coins != null ? videoList.get(position).coins : "");
                    intent.putExtra("POSITION", position);
                    intent.putParcelableArrayListExtra("VIDEO_LIST", videoList);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a position outside videoList, is printed, and nothing is
            // opened.
            e.printStackTrace();
        }
    }

}
