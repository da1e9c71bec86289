/*
 * Shows one content bucket as a paged feed: page 1 loads when the view is first built, and the
 * scroll listener and Refreshable callback load later pages into a FeedAdapter2. Each request asks
 * the API for pageSize items of currentPage, and the reply's last_page decides whether a loader
 * row is appended or isLastPage is set. When offline or on a failed first request, items stored by
 * CacheManager under bucketType are shown if any exist; otherwise the no-internet layout is shown.
 * Purchase results from the adapter or the notification preview come back through
 * contentPurchaseResponse, which unlocks the bought item.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.adapters.FeedAdapter2;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.MenuBucket;
import com.jalvovex.florasaini.models.Notification;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.jalvovex.florasaini.utils.NotificationPreviewDialog;
import com.jalvovex.florasaini.utils.AppUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MyLifeFragment extends Fragment implements PurchaseResponseListener, Refreshable {

    private final String logTag = "FragmentMyLife";
    private Context activity;
    private View rootView;

    private ShimmerFrameLayout shimmerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noInternetLayout;
    private LinearLayout blinkLayout;
    private ProgressBar progressBar;
    private Button retryButton;

    private FeedAdapter2 adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * isPaginating is set when the scroll listener asks for another page and cleared when that
     * page's success reply arrives or when offline; isLastPage is set once currentPage reaches the
     * server's last_page and cleared by a new first page or an offline paging attempt.
     */
    private boolean isLoading = false, isPaginating = false, isLastPage = false;
    /**
     * currentPage is 1-based and is sent as the page number with each request; loadMore increments
     * it before the request, so the first scroll-triggered call asks for page 2 with 5 items.
     */
    private int pageSize = 5, currentPage = 1;

    /**
     * Bound to the main looper, so loadMoreRunnable and the view updates it leads to run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Animation blinkAnimation;
    private String screenName = "Home Social Screen";

    private String bucketId, bucketType;

    private ArrayList<BucketInnerContent> contentList= null;
    private List<BucketContentsData> cachedContents = null;

    public MyLifeFragment() {
    }

    /**
     * Builds a new fragment carrying the bucket's _id and code as arguments; onCreateView reads
     * them back, so fragments created any other way have no arguments.
     */
    public Fragment newInstance(BucketDetails data) {
        Fragment fragment = new MyLifeFragment();
        Bundle args = new Bundle();
        args.putString("BUCKET_ID", data._id);
        args.putString("BUCKET_TYPE", data.code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the Context for toasts, network checks, the adapter and dialogs; it is the host
        // activity from this point on.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() returns null when no arguments were set, so this fragment must be made
        // through newInstance.
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");

        screenName = "Home " + bucketType + " Screen";

        // The inflated view is kept across onCreateView calls, so views are bound, listeners set
        // and page 1 requested only the first time; later calls return the same view.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.layout_recycleview_newsfeed, container, false);

            bindViews(rootView);
        }
        return rootView;
    }

    private void bindViews(View view) {

        shimmerView = view.findViewById(com.fans.florasainiapp.R.id.shimmer_view_container);

        swipeRefreshLayout = view.findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));

        retryButton = view.findViewById(com.fans.florasainiapp.R.id.btn_error_retry);
        progressBar = view.findViewById(com.fans.florasainiapp.R.id.errorProgressBar);
        noInternetLayout = view.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        blinkLayout = view.findViewById(R.id.linear_blink);

        noInternetLayout.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // The adapter outlives view rebinding and holds the items of every page loaded so far.
        if (adapter == null) {
            adapter = new FeedAdapter2(this, activity, bucketId);
        }
        blinkAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.blink);
        recyclerView.setAdapter(adapter);
        setListeners();

        // While the page counter is still at its start value, the blink placeholder animates until
        // the first response clears it.
        if (currentPage == 1) {
            blinkLayout.startAnimation(blinkAnimation);
            loadFirstPage();
        }

        // show a pending notification's content once, then reset the marker
        if (!"NA".equalsIgnoreCase(AppConstants.defaultStatus) && AppUtils.isNetworkAvailable(activity)) {
            fetchNotification(AppConstants.defaultStatus);
            AppConstants.defaultStatus = "NA";
        }
    }

    /**
     * On status 200 with non-null content, the content is converted with a null context,
     * bucketType and "1" and shown in a preview dialog whose purchases report to
     * contentPurchaseResponse; every other outcome is only logged.
     */
    private void fetchNotification(String id) {
        MainApiClient.getApiService().getNotification(id, "YOUR_APP_ID", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<Notification>() {
                    @Override
                    public void onSuccess(Response<Notification> response) {
                        if (response.body() != null) {
                            String message = response.body().message;

                            if (response.body().status_code == 200) {

                                if ((response.body().data != null)) {
                                    if (response.body().data.content != null) {
                                        new NotificationPreviewDialog(activity, AppUtils.toBucketContentsData(null, bucketType, "1", response.body().data.content), contentListener).show();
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
                    public void onError(int apiErrorCode, String apiErrorMessage) {
                        Log.d(logTag, "error: " + apiErrorMessage);
                    }
                });
    }

    private void setListeners() {

        // Pull-to-refresh reloads page 1; offline it only stops the spinner, so the list already
        // shown stays as it is.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(activity)) {
                    loadFirstPage();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Retry does not check connectivity itself; loadFirstPage handles the offline case,
        // including the cache fallback.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });

        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                isPaginating = true;
                currentPage += 1;
                handler.postDelayed(loadMoreRunnable, 100);
            }

            @Override
            public boolean isLoading() {
                return isLastPage;
            }

            @Override
            public boolean isLastPage() {
                return isPaginating;
            }
        });
    }

    private void loadFirstPage() {

        // The spinner is turned on before the connectivity check; each branch below turns it off
        // again.
        swipeRefreshLayout.setRefreshing(true);

        if (AppUtils.isNetworkAvailable(activity)) {

            progressBar.setVisibility(View.VISIBLE);

            // Any reload starts paging over from page 1, whatever page the list had reached.
            currentPage = 1;

            MainApiClient.getApiService().getBucketContents("YOUR_APP_ID", "android", bucketId, AppConstants.ageRestriction, currentPage, pageSize, "1.0.6").enqueue(new ApiResponseHandler<MenuBucket>() {
                @Override
                public void onSuccess(Response<MenuBucket> response) {

                    blinkLayout.clearAnimation();
                    shimmerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // A null body or a status other than 200 shows the error layout and, when a
                    // body exists, the server's message; items already in the adapter are left in
                    // place.
                    if (response == null || response.body() == null || response.body().status_code != 200) {

                        noInternetLayout.setVisibility(View.VISIBLE);
                        if (response != null && response.body() != null)
                            Toast.makeText(activity, response.body().message, Toast.LENGTH_SHORT).show();

                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");

                        return;
                    }

                    noInternetLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    // An empty or null list also shows the error layout, again without touching
                    // the current items.
                    if (response.body().data.list == null || response.body().data.list.size() <= 0) {

                        noInternetLayout.setVisibility(View.VISIBLE);
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");

                        return;
                    }

                    // Old items are cleared only after a valid non-empty page arrives, so a failed
                    // refresh keeps the previous list visible.
                    if (adapter.getItemCount() > 0) {

                        adapter.clearItems();
                        adapter.notifyDataSetChanged();

                        isLastPage = false;

                    }

                    // Entries cached for this bucketType are deleted before the new page is
                    // converted.
                    CacheManager.getInstance().deleteBucketContents(bucketType);

                    List<BucketContentsData> list = new ArrayList<>();
                    for (BucketInnerContent data : response.body().data.list) {
                        // Each server item is converted with the activity context, the bucket type
                        // and "1" before it reaches the adapter.
                        list.add(AppUtils.toBucketContentsData(activity, bucketType, "1", data));
                    }
                    if (list.size() > 0) {
                        adapter.addItems(list);
                        adapter.setScreenName(screenName);
                    }

                    // With more pages left a loader row is appended; for example, currentPage 1
                    // and last_page 3 adds the loader, while currentPage 3 and last_page 3 sets
                    // isLastPage instead.
                    if (currentPage < response.body().data.paginate_data.last_page) {
                        adapter.addLoader();
                    } else {
                        isLastPage = true;
                    }

                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                }

                @Override
                public void onError(int apiErrorCode, String apiErrorMessage) {

                    blinkLayout.clearAnimation();
                    shimmerView.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                    // The cache is used only when the BUCKET_CONTENTS store exists and holds at
                    // least one item for this bucketType; the cached items replace whatever the
                    // adapter held.
                    if (CacheManager.getInstance().getContents(CacheManager.BUCKET_CONTENTS) != null && CacheManager.getInstance().getBucketContents(bucketType).size() > 0) {
                        adapter.clearItems();
                        adapter.addItems(CacheManager.getInstance().getBucketContents(bucketType));
                        adapter.setScreenName(screenName);
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, apiErrorMessage, Toast.LENGTH_SHORT).show();
                    }

                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, apiErrorMessage);
                }
            });

        } else {

            // Offline, no request is made; the same cache fallback as the error path applies,
            // without a toast.
            blinkLayout.clearAnimation();
            shimmerView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

            if (CacheManager.getInstance().getContents(CacheManager.BUCKET_CONTENTS) != null && CacheManager.getInstance().getBucketContents(bucketType).size() > 0) {
                adapter.clearItems();
                adapter.addItems(CacheManager.getInstance().getBucketContents(bucketType));
                adapter.setScreenName(screenName);
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests currentPage as it stands: loadMore has already incremented it, while onRefresh2
     * calls this without changing it.
     */
    private void loadNextPage() {

        noInternetLayout.setVisibility(View.GONE);

        if (AppUtils.isNetworkAvailable(activity)) {

            // Puts the adapter into its loading state before the request, so the loader row
            // reflects the pending call.
            adapter.setLoading(true);

            MainApiClient.getApiService().getBucketContents("YOUR_APP_ID", "android", bucketId, AppConstants.ageRestriction, currentPage, pageSize, "1.0.6").enqueue(new ApiResponseHandler<MenuBucket>() {
                @Override
                public void onSuccess(Response<MenuBucket> response) {

                    // The loader row is removed before the reply is checked, so it is gone after
                    // every success outcome and is added back only when more pages remain.
                    adapter.removeLoader();

                    isPaginating = false;

                    // A bad reply during paging shows an alert dialog rather than the error
                    // layout, and the items already loaded stay.
                    if (response.body() == null || response.body().status_code != 200) {
                        AppUtils.showSimpleAlertDialog(activity, activity.getString(R.string.str_info), "Error : Null or not 200", true);
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");

                        return;
                    }

                    if (response.body().data.list == null || response.body().data.list.size() <= 0) {

                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No Data Found");

                        return;
                    }

                    List<BucketContentsData> contentList = new ArrayList<>();
                    for (BucketInnerContent data: response.body().data.list) {
                        contentList.add(AppUtils.toBucketContentsData(activity, bucketType, "1", data));
                    }

                    if (contentList.size() > 0) {
                        adapter.addItems(contentList);
                        adapter.setScreenName(screenName);
                    }

                    // Same rule as the first page: currentPage 2 with last_page 2 sets isLastPage
                    // and adds no loader row.
                    if (currentPage < response.body().data.paginate_data.last_page) {
                        adapter.addLoader();
                    } else {
                        isLastPage = true;
                    }

                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                }

                @Override
                public void onError(int apiErrorCode, String apiErrorMessage) {
                    // Only the adapter's loading state is cleared here; currentPage keeps its
                    // incremented value.
                    adapter.setLoading(false);

                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, apiErrorMessage);
                    Toast.makeText(activity, apiErrorMessage, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // Offline, both paging flags are cleared so a later scroll can ask again; currentPage
            // keeps its incremented value.
            adapter.setLoading(false);
            isPaginating = false;
            isLastPage = false;

            Toast.makeText(activity, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Analytics fire only when the fragment's view is actually visible and becomes visible
        // to the user.
        if (isVisibleToUser && isVisible()) {
            AppUtils.sendCrashTest(screenName);
            RazrApplication.firebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }

    /**
     * Refreshable callback that re-requests the current page through loadNextPage without
     * advancing the page number.
     */
    @Override
    public void onRefresh2() {
        loadNextPage();
    }

    /**
     * index is the adapter position of the purchased item; on success its locked field becomes the
     * string "false" and the whole list is redrawn.
     */
    @Override
    public void contentPurchaseResponse(boolean success, int index) {
        if (success) {
            adapter.getItem(index).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Assigned when the fragment is constructed, so the notification preview dialog reports
     * purchases back to this fragment.
     */
    private PurchaseResponseListener contentListener = this;

    /**
     * Posted by the scroll listener's loadMore with a 100 ms delay; it runs on the main thread.
     */
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };
}
