/*
 * Shows the user's reward history as a paged list with pull-to-refresh. Loading starts from
 * setUserVisibleHint once the fragment is visible. With network and a stored token, fetchHistory
 * requests page 1 and replaces the list; offline, items cached under REWARD_HISTORY are shown
 * instead. Scrolling calls loadMore, which advances currentPage and then, after a short delay on
 * the main thread, runs fetchNextPage to append that page. Both fetch paths turn each response
 * item into a RewardHistoryData, add it to the adapter and the cache, and report the page outcome
 * to analytics. The flags isLoading, isLastPage and dataLoaded are shared between the scroll
 * listener and the response callbacks.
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
import com.jalvovex.florasaini.adapters.RewardHistoryAdapter;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.PurchaseRewardHistory;
import com.jalvovex.florasaini.models.PurchaseRewardHistoryItem;
import com.jalvovex.florasaini.models.sqlite.RewardHistoryData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.jalvovex.florasaini.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Response;

public class RewardHistoryFragment extends Fragment implements ResultCallback2, Refreshable {
    private Context context;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout noInternetLayout;
    private LinearLayoutManager layoutManager;
    private RewardHistoryAdapter adapter;
    /**
     * Set true after any successful first-page response and false on a failed one. Becoming
     * visible therefore calls loadData only until a first-page load succeeds.
     */
    private boolean dataLoaded = false; // Track if data is loaded
    /**
     * Pages are numbered from 1. fetchHistory resets currentPage to this value and loadMore
     * advances it.
     */
    private final int startPage = 1;
    private SwipeRefreshLayout refreshLayout;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Number of items asked for in each request.
     */
    private int pageSize = 5;
    private int currentPage = startPage;
    private String tag = "FragPurchaseHistory";
    private ArrayList<PurchaseRewardHistoryItem> items;
    private String authToken = "";
    private View rootView;
    private ArrayList<RewardHistoryData> rewardData;
    /**
     * Bound to the main looper, so delayed page loads run on the UI thread, where the adapter is
     * changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so that one instance is posted on every loadMore.
     */
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };
    private String screenName = "History Reward Screen";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rewards, container, false);
        context = getActivity();
        // The token is read once per view creation. loadData sends no request while it has zero
        // length.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View v) {
        emptyText = v.findViewById(R.id.tv_empty_history);
        emptyText.setVisibility(View.GONE);
        noInternetLayout = v.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView = v.findViewById(R.id.rvRewards);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed twice because it implements both ResultCallback2 and Refreshable.
        adapter = new RewardHistoryAdapter(this, context, this);
        recyclerView.setAdapter(adapter);
        refreshLayout = v.findViewById(R.id.swipe_history);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has bound refreshLayout and
        // recyclerView.
        setupListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Check if the fragment is visible and not already loaded
        if (isVisible()) {
            AppUtils.sendCrashTest(screenName);
            // dataLoaded stops a refetch when the user comes back to this tab after a successful
            // load.
            if (isVisibleToUser && !dataLoaded) {
                loadData();
            }
        }
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe while offline only stops the spinner and leaves the list as it is.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    fetchHistory();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // currentPage is advanced before the request, and fetchNextPage sends this value.
                // The load starts 100 ms later.
                isLoading = true;
                currentPage++;
                handler.postDelayed(loadMoreRunnable, 100);
            }

            @Override
            public boolean isLoading() {
                return isLastPage;
            }

            @Override
            public boolean isLastPage() {
                return isLoading;
            }
        });
    }

    private void loadData() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // With no token, nothing is requested and the spinner is not started.
            if (authToken.length() > 0) {
                refreshLayout.setRefreshing(true);
                fetchHistory();
            }
        } else {
            refreshLayout.setRefreshing(false);
            // Cached items are added only when the adapter count differs from the cache size. For
            // example, 0 rows and 5 cached adds all 5, while 5 rows and 5 cached adds nothing, so
            // repeated visibility does not duplicate rows.
            if (CacheManager.getInstance().getItems(CacheManager.REWARD_HISTORY) != null && CacheManager.getInstance().getItems(CacheManager.REWARD_HISTORY).size() > 0) {
                if (adapter.getItemCount() != CacheManager.getInstance().getItems(CacheManager.REWARD_HISTORY).size()) {
                    adapter.addItems(CacheManager.getInstance().getItems(CacheManager.REWARD_HISTORY));
                }
            } else {
                // Nothing is cached, so the no-internet layout is the only content.
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fetchHistory() {
        // A refresh always starts again from page 1, however far the list was scrolled.
        currentPage = startPage;
        StreamApiClient.getApiService().getRewardHistory(authToken, currentPage,
                        pageSize, "1.0.6")
                .enqueue(new ApiResponseHandler<PurchaseRewardHistory>() {
                    @Override
                    public void onSuccess(Response<PurchaseRewardHistory> response) {
                        // Set on any response that reaches onSuccess, even one with a null body or
                        // an error status.
                        dataLoaded = true;
                        refreshLayout.setRefreshing(false);
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data != null) {
                                    if (response.body().data.list.size() > 0) {
                                        noInternetLayout.setVisibility(View.GONE);
                                        // Existing rows are cleared before the new first page is
                                        // added, so a refresh does not duplicate them. isLastPage
                                        // is reset so scrolling can page again.
                                        if (adapter.getItemCount() > 0) {
                                            if (items != null) {
                                                items.clear();
                                            }
                                            adapter.clearItems();
                                            adapter.notifyDataSetChanged();
                                            isLastPage = false;
                                        }
                                        items = response.body().data.list;
                                        // The cache is emptied and then refilled with this page,
                                        // so it mirrors page 1. fetchNextPage appends later pages
                                        // to it.
                                        CacheManager.getInstance().clear(CacheManager.REWARD_HISTORY);
                                        rewardData=new ArrayList<>();
                                        for (PurchaseRewardHistoryItem item : items) {
                                            RewardHistoryData data = new RewardHistoryData();
                                            data.updated_at = item.updated_at;
                                            // Coins are stored as text by string concatenation, so
                                            // 25 becomes "25".
                                            data.coins = item.coins + "";
                                            data.reward_title = item.reward_title;
                                            data._id = item._id;
                                            // Artist and cover are optional. When they are absent,
                                            // the artist name and photo fields of the record are
                                            // left unset.
                                            if (item.artist != null) {
                                                data.artist_first_name = item.artist.first_name;
                                                data.artist_last_name = item.artist.last_name;
                                                if (item.artist.cover != null) {
                                                    data.artist_photo = item.artist.cover.thumb;
                                                }
                                            }
                                            rewardData.add(data);
                                            CacheManager.getInstance().addItem(CacheManager.REWARD_HISTORY, data);
                                        }
                                        if (rewardData.size() > 0) {
                                            adapter.addItems(rewardData);
                                        }
                                        // currentPage was reset to 1 and pageSize is 5, so with
                                        // those values the test passes: a placeholder follows the
                                        // first page and isLastPage stays false.
                                        if (currentPage <= pageSize) {
                                            adapter.addLoadingPlaceholder();
                                        } else {
                                            isLastPage = true;
                                        }
                                        // The label carries the page number, for example "API
                                        // Pagination Number 1".
                                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "Success");
                                    } else {
                                        // An empty first page shows the empty text and leaves any
                                        // existing rows in place.
                                        emptyText.setVisibility(View.VISIBLE);
                                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "No data found");
                                    }
                                } else {
                                    // A 200 status with null data shows both the empty and
                                    // no-internet views, plus the server's message as a toast.
                                    emptyText.setVisibility(View.VISIBLE);
                                    noInternetLayout.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "No data found");
                                }
                            } else {
                                // A non-200 status shows only the no-internet layout. The list and
                                // cache are untouched.
                                noInternetLayout.setVisibility(View.VISIBLE);
                                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "Error : Null or not 200");
                            }
                        } else {
                            // A null body shows the HTTP status message from Retrofit's Response
                            // as a toast.
                            emptyText.setVisibility(View.VISIBLE);
                            noInternetLayout.setVisibility(View.VISIBLE);
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "Error : Null or not 200");
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Cleared so that the next time the tab becomes visible, loadData is tried
                        // again.
                        dataLoaded = false;
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "+currentPage, message);
                        // Same cache fallback as loadData uses when offline.
                        if (CacheManager.getInstance().getItems(CacheManager.REWARD_HISTORY) != null && CacheManager.getInstance().getItems(CacheManager.REWARD_HISTORY).size() > 0) {
                            if (adapter.getItemCount() != CacheManager.getInstance().getItems(CacheManager.REWARD_HISTORY).size()) {
                                adapter.addItems(CacheManager.getInstance().getItems(CacheManager.REWARD_HISTORY));
                            }
                        } else {
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void loadNextPage() {
        if(AppUtils.isNetworkAvailable(context)) {
            // The adapter shows progress while the next page is requested.
            adapter.setShowProgress(true);
            fetchNextPage();
        } else {
            // Offline, progress is hidden and both flags are cleared so a later scroll can ask
            // again.
            adapter.setShowProgress(false);
            isLastPage=false;
            isLoading=false;
        }

    }
    private void fetchNextPage() {
        StreamApiClient.getApiService().getRewardHistory(authToken, currentPage,
                        pageSize, "1.0.6")
                .enqueue(new ApiResponseHandler<PurchaseRewardHistory>() {
                    @Override
                    public void onSuccess(Response<PurchaseRewardHistory> response) {
                        // The loading flag and the placeholder are cleared first, so the
                        // placeholder never sits between two pages of rows.
                        isLoading=false;
                        adapter.removeLoadingPlaceholder();
                        refreshLayout.setRefreshing(false);
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data != null && response.body().data.list.size() > 0) {
                                    // items now holds only this page, not the whole list.
                                    items = response.body().data.list;
                                    rewardData=new ArrayList<>();
                                    for (PurchaseRewardHistoryItem item : items) {
                                        RewardHistoryData data = new RewardHistoryData();
                                        data.updated_at = item.updated_at;
                                        data.coins = item.coins + "";
                                        data.reward_title = item.reward_title;
                                        data._id = item._id;
                                        if (item.artist != null) {
                                            data.artist_first_name = item.artist.first_name;
                                            data.artist_last_name = item.artist.last_name;
                                            if (item.artist.cover != null) {
                                                data.artist_photo = item.artist.cover.thumb;
                                            }
                                        }
                                        rewardData.add(data);
                                        // Each page is appended to the cache, so it grows with
                                        // every page loaded since the last refresh.
                                        CacheManager.getInstance().addItem(CacheManager.REWARD_HISTORY, data);
                                    }
                                    if (rewardData.size() > 0) {
                                        adapter.addItems(rewardData);
                                    }
                                    // Paging ends at last_page. For example, with last_page 4, a
                                    // placeholder follows pages 2 and 3, and page 4 marks the end.
                                    if (currentPage < response.body().data.paginate_data.last_page) {
                                        adapter.addLoadingPlaceholder();
                                    } else {
                                        isLastPage = true;
                                    }
                                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "Success");
                                } else {
                                    // An empty page, or one without data, ends pagination.
                                    isLastPage = true;
                                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "No data found");

                                }
                            } else {
                                // A non-200 status appends nothing and leaves isLastPage
                                // unchanged.
                                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "Error : Null or not 200");

                            }
                        } else {
                            // A null body shows the HTTP status message as a toast and appends
                            // nothing.
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, "No data found");
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " +currentPage, message);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // Progress is hidden and the spinner stopped. Rows already shown stay.
                        adapter.setShowProgress(false);
                        refreshLayout.setRefreshing(false);
                    }
                });    }

    @Override
    public void onResult(int requestCode, int resultCode, Object extra) {

    }

    @Override
    public void onRefresh2() {
        loadNextPage();
    }
}
