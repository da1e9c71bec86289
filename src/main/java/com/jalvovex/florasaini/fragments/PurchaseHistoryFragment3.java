/*
 * Shows the user's purchase history as a paged, pull-to-refresh list, and falls back to cached
 * rows when offline or when the request fails. refreshData is reached on first visibility, on
 * swipe and through onRefresh2. It calls fetchHistory, which requests page 1, turns each
 * PurchaseContentHistoryItem into a ContentPurchaseHistoryData row, replaces the adapter and cache
 * contents, and adds a loading placeholder. Scrolling then triggers the pagination listener, which
 * advances currentPage and posts loadMore; fetchNextPage appends that page. The flags loaded,
 * loadingMore and allLoaded are shared by these callbacks and decide whether another request is
 * made.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.PurchaseHistoryAdapter2;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.PurchaseContentHistory;
import com.jalvovex.florasaini.models.PurchaseContentHistoryItem;
import com.jalvovex.florasaini.models.sqlite.ContentPurchaseHistoryData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Response;

public class PurchaseHistoryFragment3 extends Fragment implements ResultCallback2, Refreshable {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PurchaseHistoryAdapter2 adapter;
    /**
     * Raw items of the most recent page; each successful response reassigns it.
     */
    private ArrayList<PurchaseContentHistoryItem> purchaseItems;
    /**
     * Rows built from the most recent page; rebuilt for each response and handed to the adapter.
     */
    private ArrayList<ContentPurchaseHistoryData> historyData;

    private Context context;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noInternetLayout;
    private TextView emptyView;
    /**
     * Label sent with every crash and analytics event from this screen.
     */
    private String screenName = "History Spending Screen";

    // Pagination
    private boolean loaded = false;
    /**
     * fetchHistory resets currentPage to this value, so any refresh restarts from page 1.
     */
    private final int firstPage = 1;
    /**
     * Set when the scroll listener starts a load. Cleared when the next page succeeds, or when
     * loadMore finds no network.
     */
    private boolean loadingMore = false;
    /**
     * Set when no further pages are expected. Cleared by a refresh that replaces existing rows,
     * and by loadMore when there is no network.
     */
    private boolean allLoaded = false;
    /**
     * Passed as the page-size argument of each request. fetchHistory also compares currentPage
     * against it to decide whether to add a loading placeholder.
     */
    private int pageLimit = 5;
    /**
     * Page number sent with each request. The scroll listener increments it before fetchNextPage
     * runs, so fetchNextPage requests that page.
     */
    private int currentPage = firstPage;

    private final String tag = "FragmentPurchaseContentHistory";
    /**
     * Read in onCreateView. While it is empty, refreshData only stops the spinner and sends no
     * request.
     */
    private String authToken = "";

    /**
     * Bound to the main looper, so the posted loadMore runs on the UI thread and can touch the
     * adapter.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Single runnable instance that the scroll listener posts for each page load.
     */
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadMore();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_spendings, container, false);

        context = getActivity();
        // A missing token falls back to an empty string rather than null, so the length check in
        // refreshData cannot fail on null.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");

        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty_history);
        emptyView.setVisibility(View.GONE);

        // Hidden at start; shown later when a fetch fails or when there is no network and no
        // cached rows.
        noInternetLayout = (LinearLayout) rootView.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);

        noInternetLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvPurchaseContents);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment implements ResultCallback2 and Refreshable, so the adapter can reach
        // onResult and onRefresh2 below.
        adapter = new PurchaseHistoryAdapter2(this, context, this);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_history);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.primary_text));
    }

    private void setupListeners() {
        // Unlike refreshData's offline branch, a swipe without network only stops the spinner and
        // does not load cached rows.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    refreshData();
                }
                else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // Each page load is driven by scrolling through this listener, which watches the same
        // layoutManager that the RecyclerView uses.
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // Marks a load in progress and advances the page before the request, so
                // fetchNextPage asks for the next page. Example: after page 1, currentPage becomes
                // 2. The 100 ms post then runs loadMore through loadMoreRunnable.
                loadingMore = true;
                currentPage++;
                handler.postDelayed(loadMoreRunnable, 100);
            }

            @Override
            public boolean isLoading() {
                return allLoaded;
            }

            @Override
            public boolean isLastPage() {
                return loadingMore;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in onActivityCreated, after onCreateView's setupViews has assigned swipeRefresh,
        // recyclerView and layoutManager, all of which are used here.
        setupListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The isVisible() guard makes the hint do nothing until the fragment is shown. The loaded
        // flag stops a new fetch each time the page becomes visible again; it is set by any
        // successful response and cleared on error, so the next visibility retries after a
        // failure.
        if (isVisible()) {
            AppUtils.sendCrashTest(screenName);
            if (isVisibleToUser && !loaded) {
                refreshData();
            }
        }
    }

    /**
     * Three paths. With network and a token, fetch page 1. With network but no token, just stop
     * the spinner. With no network, show cached rows, or the no-internet layout when the cache is
     * empty.
     */
    private void refreshData() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (authToken.length() > 0) {
                swipeRefresh.setRefreshing(true);
                fetchHistory();
            }
            else {
                swipeRefresh.setRefreshing(false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (CacheManager.getInstance().getData(CacheManager.CONTENT_PURCHASE_HISTORY) != null && CacheManager.getInstance().getData(CacheManager.CONTENT_PURCHASE_HISTORY).size() > 0) {
                // Cached rows are added only when the counts differ, so repeated offline refreshes
                // do not add them twice. Example: adapter has 4 rows and cache has 4, so nothing
                // is added; adapter has 0 and cache has 4, so four rows are added.
                if (adapter.getItemCount() != CacheManager.getInstance().getData(CacheManager.CONTENT_PURCHASE_HISTORY).size()) {
                    adapter.addItems(CacheManager.getInstance().getData(CacheManager.CONTENT_PURCHASE_HISTORY));
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //region API ACTION


    private void fetchHistory() {
        // Resetting to page 1 makes a swipe refresh after scrolling restart paging from the first
        // page.
        currentPage = firstPage;
        StreamApiClient.getInstance().getPurchaseContentHistory(
                authToken,
                currentPage,
                pageLimit,
                "1.0.6").enqueue(new ApiResponseHandler<PurchaseContentHistory>() {
            @Override
            public void onSuccess(Response<PurchaseContentHistory> res) {
                // Set on any successful response, even one with an error status, so later
                // visibility hints do not fetch again.
                loaded = true;
                swipeRefresh.setRefreshing(false);
                if (res.body() != null) {
                    if (res.body().status_code == HttpURLConnection.HTTP_OK) {
                        if (res.body().data != null) {
                            if (res.body().data.list.size() > 0) {
                                noInternetLayout.setVisibility(View.GONE);
                                // Existing rows are cleared before page 1 is added, so a refresh
                                // replaces the list rather than appending to it. allLoaded is
                                // reset here so scrolling can page again.
                                if (adapter.getItemCount() > 0) {
                                    if (purchaseItems != null) {
                                        purchaseItems.clear();
                                    }
                                    adapter.clearItems();
                                    adapter.notifyDataSetChanged();
                                    allLoaded = false;
                                }
                                purchaseItems = res.body().data.list;
                                // The cache is cleared before this page's rows are inserted. After
                                // a refresh it holds page 1, and fetchNextPage appends later
                                // pages.
                                CacheManager.getInstance().clearData(CacheManager.CONTENT_PURCHASE_HISTORY);
                                historyData = new ArrayList<>();
                                // Every item gets its coin, timestamp and id fields. The
                                // type-specific fields depend on which part of the item is
                                // present.
                                for (PurchaseContentHistoryItem singlePurchaseHistoryData : purchaseItems) {
                                    ContentPurchaseHistoryData purchaseData = new ContentPurchaseHistoryData();

                                    purchaseData.coins_before_purchase = singlePurchaseHistoryData.coins_before_purchase;
                                    purchaseData.coins_after_purchase = singlePurchaseHistoryData.coins_after_purchase;
                                    purchaseData.updated_at = singlePurchaseHistoryData.updated_at;
                                    purchaseData.coins = singlePurchaseHistoryData.coins;
                                    purchaseData._id = singlePurchaseHistoryData._id;

                                    // updated_at is copied into both updated_at and txn_timestamp.
                                    purchaseData.txn_timestamp = singlePurchaseHistoryData.updated_at;

                                    // Defaults to "false"; it is overwritten only when the item
                                    // has content.
                                    purchaseData.is_album = "false";

                                    if (singlePurchaseHistoryData.artist != null) {
                                        purchaseData.artist_first_name = singlePurchaseHistoryData.artist.first_name;
                                        purchaseData.artist_last_name = singlePurchaseHistoryData.artist.last_name;
                                    }

                                    // Precedence is content first, then gift, then an entity
                                    // containing "sticker". An item with none of these keeps only
                                    // the common fields and no type.
                                    if (singlePurchaseHistoryData.content != null) {
                                        purchaseData.name = singlePurchaseHistoryData.content.slug;
                                        purchaseData.type = singlePurchaseHistoryData.content.type;
                                        purchaseData.is_album = singlePurchaseHistoryData.content.is_album;
                                        if (singlePurchaseHistoryData.content.photo != null) {
                                            if (singlePurchaseHistoryData.content.photo.cover != null) {
                                                purchaseData.photo_cover = singlePurchaseHistoryData.content.photo.cover;
                                            }
                                        }

                                        // Checked after the photo cover, so an audio cover
                                        // replaces a photo cover when both exist.
                                        if (singlePurchaseHistoryData.content.audio != null) {
                                            if (singlePurchaseHistoryData.content.audio.cover != null) {
                                                purchaseData.photo_cover = singlePurchaseHistoryData.content.audio.cover;
                                            }
                                        }

                                        // A video cover goes to video_cover rather than
                                        // photo_cover, so a photo or audio cover is kept alongside
                                        // it.
                                        if (singlePurchaseHistoryData.content.video != null) {
                                            if (singlePurchaseHistoryData.content.video.cover != null) {
                                                purchaseData.video_cover = singlePurchaseHistoryData.content.video.cover;
                                            }
                                            if (singlePurchaseHistoryData.content.video.embed_code != null) {
                                                purchaseData.embed_code = singlePurchaseHistoryData.content.video.embed_code;
                                            }
                                            if (singlePurchaseHistoryData.content.video.player_type != null) {
                                                purchaseData.player_type = singlePurchaseHistoryData.content.video.player_type;
                                            }
                                            if (singlePurchaseHistoryData.content.video.url != null) {
                                                purchaseData.video_url = singlePurchaseHistoryData.content.video.url;
                                            }
                                        }
                                    } else if (singlePurchaseHistoryData.gift != null) {
                                        purchaseData.type = "Gift";
                                        if (singlePurchaseHistoryData.gift.photo != null) {
                                            if (singlePurchaseHistoryData.gift.photo.thumb != null) {
                                                purchaseData.photo_cover = singlePurchaseHistoryData.gift.photo.thumb;
                                            }
                                        }
                                    } else if (singlePurchaseHistoryData.entity.contains("sticker")) {
                                        purchaseData.type = "stickers";
                                        if(singlePurchaseHistoryData.artist != null){
                                            if(singlePurchaseHistoryData.artist.cover != null){
                                                purchaseData.photo_cover = singlePurchaseHistoryData.artist.cover.thumb;
                                            }
                                        }
                                    }
                                    historyData.add(purchaseData);
                                    CacheManager.getInstance().insertData(CacheManager.CONTENT_PURCHASE_HISTORY, purchaseData);
                                }

                                if (historyData.size() > 0) {
                                    adapter.addItems(historyData);
                                }

                                // currentPage is normally 1 here and pageLimit is 5, so 1 <= 5
                                // holds and page 1 ends with a loading placeholder. That
                                // placeholder is removed when the next page succeeds.
                                if (currentPage <= pageLimit) {
                                    adapter.addLoadingPlaceholder();
                                } else {
                                    allLoaded = true;
                                }
                                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            } else {
                                // An empty first page shows the empty view and leaves any rows
                                // already in the adapter.
                                emptyView.setVisibility(View.VISIBLE);
                                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                            }
                        } else {
                            // A 200 response without data is treated like a connection problem,
                            // and the server's message is shown in a toast.
                            noInternetLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(context, res.body().message, Toast.LENGTH_SHORT).show();
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                        }
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Cleared so the next visibility hint tries again.
                loaded = false;
                swipeRefresh.setRefreshing(false);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, msg);

                // The same cached-row fallback as refreshData's offline branch, including the
                // count comparison that prevents double adds.
                if (CacheManager.getInstance().getData(CacheManager.CONTENT_PURCHASE_HISTORY) != null && CacheManager.getInstance().getData(CacheManager.CONTENT_PURCHASE_HISTORY).size() > 0) {
                    if (adapter.getItemCount() != CacheManager.getInstance().getData(CacheManager.CONTENT_PURCHASE_HISTORY).size()) {
                        adapter.addItems(CacheManager.getInstance().getData(CacheManager.CONTENT_PURCHASE_HISTORY));
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called through loadMoreRunnable after the scroll listener has already advanced currentPage.
     * Offline, it clears both flags so a later scroll can trigger another attempt.
     */
    private void loadMore() {
        if (AppUtils.isNetworkAvailable(context)) {
            adapter.setShowProgress(true);
            fetchNextPage();

        } else {
            adapter.setShowProgress(false);
            allLoaded = false;
            loadingMore = false;
        }
    }

    /**
     * Requests the page that the scroll listener advanced to, and appends its rows to the adapter
     * and to the cache without clearing either.
     */
    private void fetchNextPage() {
        StreamApiClient.getInstance().getPurchaseContentHistory(
                authToken,
                currentPage,
                pageLimit,
                "1.0.6").enqueue(new ApiResponseHandler<PurchaseContentHistory>() {
            @Override
            public void onSuccess(Response<PurchaseContentHistory> res) {
                // The placeholder is removed and loadingMore cleared before the body is examined,
                // so both happen even when the status is not 200.
                loadingMore = false;
                adapter.removeLoadingPlaceholder();
                swipeRefresh.setRefreshing(false);
                if (res.body() != null) {
                    if (res.body().status_code == HttpURLConnection.HTTP_OK) {
                        if (res.body().data.list.size() > 0) {
                            purchaseItems = res.body().data.list;
                            historyData = new ArrayList<>();
                            for (PurchaseContentHistoryItem singlePurchaseHistoryData : purchaseItems) {
                                ContentPurchaseHistoryData purchaseData = new ContentPurchaseHistoryData();

                                purchaseData.coins_before_purchase = singlePurchaseHistoryData.coins_before_purchase;
                                purchaseData.coins_after_purchase = singlePurchaseHistoryData.coins_after_purchase;
                                purchaseData.updated_at = singlePurchaseHistoryData.updated_at;
                                purchaseData.coins = singlePurchaseHistoryData.coins;
                                purchaseData._id = singlePurchaseHistoryData._id;

                                purchaseData.txn_timestamp = singlePurchaseHistoryData.updated_at;

                                purchaseData.is_album = "false";

                                if (singlePurchaseHistoryData.artist != null) {
                                    purchaseData.artist_first_name = singlePurchaseHistoryData.artist.first_name;
                                    purchaseData.artist_last_name = singlePurchaseHistoryData.artist.last_name;
                                }

                                if (singlePurchaseHistoryData.content != null) {
                                    purchaseData.name = singlePurchaseHistoryData.content.slug;
                                    purchaseData.type = singlePurchaseHistoryData.content.type;
                                    purchaseData.is_album = singlePurchaseHistoryData.content.is_album;
                                    if (singlePurchaseHistoryData.content.photo != null) {
                                        if (singlePurchaseHistoryData.content.photo.cover != null) {
                                            purchaseData.photo_cover = singlePurchaseHistoryData.content.photo.cover;
                                        }
                                    }

                                    if (singlePurchaseHistoryData.content.audio != null) {
                                        if (singlePurchaseHistoryData.content.audio.cover != null) {
                                            purchaseData.photo_cover = singlePurchaseHistoryData.content.audio.cover;
                                        }
                                    }

                                    if (singlePurchaseHistoryData.content.video != null) {
                                        if (singlePurchaseHistoryData.content.video.cover != null) {
                                            purchaseData.video_cover = singlePurchaseHistoryData.content.video.cover;
                                        }
                                        if (singlePurchaseHistoryData.content.video.embed_code != null) {
                                            purchaseData.embed_code = singlePurchaseHistoryData.content.video.embed_code;
                                        }
                                        if (singlePurchaseHistoryData.content.video.player_type != null) {
                                            purchaseData.player_type = singlePurchaseHistoryData.content.video.player_type;
                                        }
                                        if (singlePurchaseHistoryData.content.video.url != null) {
                                            purchaseData.video_url = singlePurchaseHistoryData.content.video.url;
                                        }
                                    }
                                } else if (singlePurchaseHistoryData.gift != null) {
                                    purchaseData.type = "Gift";
                                    if (singlePurchaseHistoryData.gift.photo != null) {
                                        if (singlePurchaseHistoryData.gift.photo.thumb != null) {
                                            purchaseData.photo_cover = singlePurchaseHistoryData.gift.photo.thumb;
                                        }
                                    }
                                } else if (singlePurchaseHistoryData.entity.contains("sticker")) {
                                    purchaseData.type = "stickers";
                                    if(singlePurchaseHistoryData.artist != null){
                                        if(singlePurchaseHistoryData.artist.cover != null){
                                            purchaseData.photo_cover = singlePurchaseHistoryData.artist.cover.thumb;
                                        }
                                    }
                                }
                                historyData.add(purchaseData);
                                CacheManager.getInstance().insertData(CacheManager.CONTENT_PURCHASE_HISTORY, purchaseData);
                            }

                            if (historyData.size() > 0) {
                                adapter.addItems(historyData);
                            }

                            // Paging stops when currentPage reaches paginate_data.last_page. For
                            // example, with last_page 3, pages 1 and 2 add a placeholder and page 3
                            // sets allLoaded.
                            if (currentPage < res.body().data.paginate_data.last_page) {
                                adapter.addLoadingPlaceholder();
                            } else {
                                allLoaded = true;
                            }
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                        } else {
                            // An empty page ends paging regardless of last_page.
                            allLoaded = true;
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "No data found");
                        }
                    } else {
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                } else {
                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onError(int code, String msg) {
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, msg);
                // Hides the adapter's progress and stops the spinner. Rows already shown stay, and
                // no cache fallback is used here.
                adapter.setShowProgress(false);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    //endregion API ACTION

    @Override
    public void onResult(int rootId, int position, Object arg) {
        // arg is cast directly to PurchaseContentHistoryItem. Content whose type is "photo" opens
        // a preview with its photo cover, and any other non-null type opens the video player.
        // rootId and position are not used.
        PurchaseContentHistoryItem item = (PurchaseContentHistoryItem) arg;
        if (item.content != null) {
            if (item.content.type != null) {
                if (item.content.type.equals("photo")) {
                    AppUtils.showContentPreview(getActivity(), item.content.photo.cover, item);
                } else {
                    AppUtils.openVideo(getActivity(), item.content);
                }
            }
        } else if (item.gift != null) {
            if(item.gift.photo != null){
                String imageUrl = item.gift.photo.thumb;
            }
        }
    }

    @Override
    public void onRefresh2() {
        // Refreshable entry point; it follows the same path as the first load, including the
        // offline cache fallback.
        refreshData();
    }
}
