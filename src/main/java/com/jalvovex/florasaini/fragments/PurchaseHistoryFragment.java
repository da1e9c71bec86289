/*
 * Lists the user's coin purchase history page by page from the stream API, with a cache for
 * offline use and a details screen on tap. onActivityCreated wires the swipe refresh and the
 * pagination scroll listener, then loadPurchases either fetches the first page or, when offline,
 * shows cached items. Each page's CoinsPackItem records are converted to
 * CoinPkgPurchaseHistoryData and added both to the adapter and to the COIN_PURCHASE_HISTORY cache;
 * only the first page clears that cache first. Paging state lives in currentPage, isLoading and
 * isLastPage, which the scroll listener reads and the response handlers update. onRefresh2 retries
 * the current page, and onResult opens TransactionDetailsActivity.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.jalvovex.florasaini.adapters.PurchaseHistoryAdapter;
import com.jalvovex.florasaini.activity.TransactionDetailsActivity;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.coinpackages.Coins;
import com.jalvovex.florasaini.models.coinpackages.CoinsPackItem;
import com.jalvovex.florasaini.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import retrofit2.Response;

import java.util.ArrayList;

public class PurchaseHistoryFragment extends Fragment implements ResultCallback2, Refreshable {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noInternetLayout;
    private TextView emptyText;
    private PurchaseHistoryAdapter adapter;
    private ArrayList<CoinsPackItem> packages;
    private LinearLayoutManager layoutManager;
    private Context context;
    private ArrayList<CoinPkgPurchaseHistoryData> historyItems;
    /**
     * Pages are numbered from 1, and fetchFirstPage resets currentPage to this value.
     */
    private final int firstPage = 1;
    /**
     * Set only by loadMore and reported to the scroll listener through isLoading(). It is cleared
     * by a successful next page response or by the offline branch of loadNextPage.
     */
    private boolean isLoading = false;
    /**
     * Set when a response reaches paginate_data.last_page or a next page comes back empty. It is
     * cleared when a first page reload finds old items in the adapter, and by loadNextPage when
     * offline.
     */
    private boolean isLastPage = false;
    /**
     * Each request asks for five items.
     */
    private int pageSize = 5;
    private int currentPage = firstPage;
    /**
     * Bound to the main looper, so loadMoreRunnable runs on the thread that may touch the adapter
     * and views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };

    private final String TAG = "FragPurchaseHistory";
    /**
     * Read once in onCreateView from UserPrefs. With an empty token, loadPurchases makes no
     * request and only stops the spinner.
     */
    private String authToken = "";
    private String screenName = "History Purchase Screen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        context = getActivity();
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyText = view.findViewById(R.id.tv_empty_history);
        noInternetLayout = view.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.rvPurchaseCoins);
        swipeRefresh = view.findViewById(R.id.swipe_history);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.primary_text));

        layoutManager = new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PurchaseHistoryAdapter(this, context, this);
        recyclerView.setAdapter(adapter);

        // The spinner starts on at once, since onActivityCreated starts the first load right
        // after.
        swipeRefresh.setRefreshing(true);

    }

    /**
     * Needs initViews to have run first, since both listeners use swipeRefresh, recyclerView and
     * layoutManager set there.
     */
    private void setupListeners(){
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while offline only stops the spinner and keeps whatever is shown.
                if(AppUtils.isNetworkAvailable(getActivity()))
                    loadPurchases();
                else
                    swipeRefresh.setRefreshing(false);
            }

        });
        //adding the scroller to the RecyclerView
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // loadMore advances currentPage before the request, so the handlers request,
                // compare and report the page being fetched. The fetch itself runs 100 ms later
                // through the handler.
                isLoading = true;
                currentPage++;
                handler.postDelayed(loadMoreRunnable, 100);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupListeners();
        loadPurchases();
    }

    /**
     * Online, it hides the no-internet view and fetches page one if a token exists. Offline, it
     * falls back to the cache, adding cached items only when the adapter's count differs from the
     * cache size: with 10 cached and 10 shown nothing is added, and with 10 cached and none shown
     * all 10 are. With no cache it shows the no-internet view and a toast.
     */
    private void loadPurchases(){
        if(AppUtils.isNetworkAvailable(getActivity())){
            noInternetLayout.setVisibility(View.GONE);
            if(authToken.length()>0)
                fetchFirstPage();
            else
                swipeRefresh.setRefreshing(false);
        }
        else {
            swipeRefresh.setRefreshing(false);
            if (CacheManager.getInstance().getCache(CacheManager.COIN_PURCHASE_HISTORY)!=null
                    && CacheManager.getInstance().getCache(CacheManager.COIN_PURCHASE_HISTORY).size()>0) {
                if(adapter.getItemCount()!= CacheManager.getInstance().getCache(CacheManager.COIN_PURCHASE_HISTORY).size())
                    adapter.addItems(CacheManager.getInstance().getCache(CacheManager.COIN_PURCHASE_HISTORY));
            }
            else {
                noInternetLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Please check your Internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void fetchFirstPage(){
        // Resetting here lets a pull to refresh restart paging from page one after scrolling has
        // advanced currentPage.
        currentPage = firstPage;
        StreamApiClient.getApiService().getPurchaseHistory(authToken, currentPage, pageSize, "1.0.6")
                .enqueue(new ApiResponseHandler<Coins>() {
                    @Override
                    public void onSuccess(Response<Coins> response) {
                        swipeRefresh.setRefreshing(false);
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if(response.body().data!=null) {
                                if (response.body().data.list.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    if(adapter.getItemCount()>0) {
                                        // the adapter may hold cached items while no page was loaded yet
                                        if (packages != null)
                                            packages.clear();
                                        adapter.clearItems();
                                        adapter.notifyDataSetChanged();
                                        // isLastPage is reopened so that the scroll listener can
                                        // page again after this reload.
                                        isLastPage = false;
                                    }
                                    packages = response.body().data.list;
                                    // The cache is emptied before this page is added, so after a
                                    // successful first load it holds only freshly fetched items,
                                    // and later pages append to it.
                                    CacheManager.getInstance().clearCache(CacheManager.COIN_PURCHASE_HISTORY);
                                    historyItems = new ArrayList<>();
                                    // Copies each record field by field. Price, coins and xp
                                    // become strings through concatenation with an empty string,
                                    // and the artist names and photo are set only when present, so
                                    // missing ones keep the data object's defaults.
                                    for (CoinsPackItem packageItem : packages) {
                                        CoinPkgPurchaseHistoryData packetItem
                                                = new CoinPkgPurchaseHistoryData();
                                        packetItem._id = packageItem._id;
                                        packetItem.name = packageItem.name;
                                        packetItem.updated_at = packageItem.updated_at;
                                        packetItem.transaction_price = packageItem.transaction_price + "";
                                        packetItem.package_coins = packageItem.package_coins + "";
                                        packetItem.order_status = packageItem.order_status;
                                        packetItem.xp = packageItem.xp + "";
                                        packetItem.vendor = packageItem.vendor;
                                        packetItem.vendor_order_id = packageItem.vendor_order_id;
                                        packetItem.currency_code = packageItem.currency_code;
                                        packetItem.previous_wallet_balance = packageItem.coins_before_purchase;
                                        packetItem.current_wallet_balance = packageItem.coins_after_purchase;
                                        packetItem.platform = packageItem.platform;
                                        if (packageItem.artist != null) {
                                            if (packageItem.artist.first_name != null)
                                                packetItem.artist_first_name = packageItem.artist.first_name;
                                            if (packageItem.artist.last_name != null)
                                                packetItem.artist_last_name = packageItem.artist.last_name;
                                            if (packageItem.artist.cover != null && packageItem.artist.cover.thumb != null)
                                                packetItem.artist_photo = packageItem.artist.cover.thumb;
                                        }
                                        historyItems.add(packetItem);
                                        CacheManager.getInstance().addToCache(CacheManager.COIN_PURCHASE_HISTORY, packetItem);
                                    }
                                    if(historyItems.size()>0)
                                        adapter.addItems(historyItems);

                                    // With last_page 1, the first page sets isLastPage at once;
                                    // with a larger value, a loading row is appended instead.
                                    if (currentPage < response.body().data.paginate_data.last_page)
                                        adapter.addLoadingItem();
                                    else
                                        isLastPage = true;

                                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "
                                            +currentPage, "Success");
                                } else {
                                    // An empty first page shows the empty text and leaves any
                                    // items already in the adapter.
                                    emptyText.setVisibility(View.VISIBLE);
                                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "
                                            +currentPage, "No data found");
                                }
                                }else{
                                    // A 200 response without data shows the no-internet view and a
                                    // toast with the server's message.
                                    noInternetLayout.setVisibility(View.VISIBLE);
                                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "
                                            +currentPage, "No data found");
                                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            } else{
                                noInternetLayout.setVisibility(View.VISIBLE);
                                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "+currentPage,
                                        "Error : Null or not 200");
                            }

                        } else {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "+currentPage,
                                    "Error : Null or not 200");
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        swipeRefresh.setRefreshing(false);
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "+currentPage, msg);
                        // A failed first page falls back to cache slot 9 only when the list is
                        // still empty.
                        if (CacheManager.getInstance().getCache(CacheManager.COIN_PURCHASE_HISTORY)!=null
                                && CacheManager.getInstance().getCache(CacheManager.COIN_PURCHASE_HISTORY).size()>0) {
                            if(adapter.getItemCount() == 0)
                                adapter.addItems(CacheManager.getInstance().getCache(CacheManager.COIN_PURCHASE_HISTORY));
                        }
                        else {
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Called from loadMoreRunnable and onRefresh2. Offline, it hides the progress row and clears
     * isLoading and isLastPage; currentPage keeps the value loadMore gave it.
     */
    private void loadNextPage() {
        if(AppUtils.isNetworkAvailable(context)){
            adapter.setShowProgress(true);
            fetchNextPage();
        }
        else{
            adapter.setShowProgress(false);
            isLoading = false;
            isLastPage = false;
        }
    }

    private void fetchNextPage() {
        // Requests currentPage as it stands. The handler converts items the same way as
        // fetchFirstPage but appends to the adapter and cache without clearing either.
        StreamApiClient.getApiService().getPurchaseHistory(authToken, currentPage, pageSize, "1.0.6")
                .enqueue(new ApiResponseHandler<Coins>() {
                    @Override
                    public void onSuccess(Response<Coins> response) {
                        // The loading row is removed and isLoading is cleared before the body is
                        // examined, so they are reset for every successful response, including
                        // empty or failed ones.
                        adapter.removeLoadingItem();
                        swipeRefresh.setRefreshing(false);
                        isLoading = false;
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data != null && response.body().data.list.size() > 0) {

                                    packages = response.body().data.list;
                                    historyItems = new ArrayList<>();
                                    for (CoinsPackItem packageItem : packages) {
                                        CoinPkgPurchaseHistoryData packetItem
                                                = new CoinPkgPurchaseHistoryData();
                                        packetItem._id = packageItem._id;
                                        packetItem.name = packageItem.name;
                                        packetItem.updated_at = packageItem.updated_at;
                                        packetItem.transaction_price = packageItem.transaction_price + "";
                                        packetItem.package_coins = packageItem.package_coins + "";
                                        packetItem.order_status = packageItem.order_status;
                                        packetItem.xp = packageItem.xp + "";
                                        packetItem.vendor = packageItem.vendor;
                                        packetItem.vendor_order_id = packageItem.vendor_order_id;
                                        packetItem.currency_code = packageItem.currency_code;
                                        packetItem.previous_wallet_balance = packageItem.coins_before_purchase;
                                        packetItem.current_wallet_balance = packageItem.coins_after_purchase;
                                        packetItem.platform = packageItem.platform;
                                        if (packageItem.artist != null) {
                                            if (packageItem.artist.first_name != null)
                                                packetItem.artist_first_name = packageItem.artist.first_name;
                                            if (packageItem.artist.last_name != null)
                                                packetItem.artist_last_name = packageItem.artist.last_name;
                                            if (packageItem.artist.cover != null && packageItem.artist.cover.thumb != null)
                                                packetItem.artist_photo = packageItem.artist.cover.thumb;
                                        }
                                        historyItems.add(packetItem);
                                        CacheManager.getInstance().addToCache(CacheManager.COIN_PURCHASE_HISTORY, packetItem);
                                    }
                                    if(historyItems.size()>0)
                                        adapter.addItems(historyItems);

                                    // Paging ends when currentPage reaches paginate_data.last_page.
                                    // With last_page 3, page 2 adds a loading row and page 3 sets
                                    // isLastPage.
                                    if (currentPage < response.body().data.paginate_data.last_page)
                                        adapter.addLoadingItem();
                                    else
                                        isLastPage = true;

                                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "
                                            +currentPage, "Success");

                                } else {
                                    // An empty page on status 200 ends paging.
                                    isLastPage = true;
                                    AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "
                                            +currentPage, "No data found");
                                }
                            } else
                                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "
                                        +currentPage, "Error : Null or not 200");
                        } else {
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "
                                    +currentPage, "Error : Null or not 200");
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed next page hides the progress row and reports the error both as
                        // a toast and as an analytics event.
                        adapter.setShowProgress(false);
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number "+currentPage, msg);
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen is reported only if the hint is visible and the fragment is already visible.
        if(isVisibleToUser && isVisible()) {
            AppUtils.sendCrashTest(screenName);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object extras) {
        // extras must be a CoinPkgPurchaseHistoryData or null. A null item gives a toast instead
        // of opening the details screen, which receives the item under ITEM_OBJ.
        CoinPkgPurchaseHistoryData item = (CoinPkgPurchaseHistoryData) extras;
        if(item!=null){
            startActivity(new Intent(context, TransactionDetailsActivity.class)
                    .putExtra("ITEM_OBJ", item));
        } else {
            Toast.makeText(context, "Couldn't open the details. Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh2() {
        loadNextPage();
    }
}
