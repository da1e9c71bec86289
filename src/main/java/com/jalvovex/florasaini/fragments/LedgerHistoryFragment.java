/*
 * Shows the user's coin ledger as a paged, filterable list with pull-to-refresh and an offline
 * fallback. onCreateView reads the auth token, builds the views and listeners, and calls
 * loadHistory. loadHistory either fetches page 1 or, without network, shows the entries held in
 * CacheManager's LEDGER list. fetchFirstPage resets currentPage to 1, and mapLedgerItems converts
 * server rows to LedgerInnerObjectData and adds each kept row to that cache. Scrolling increments
 * currentPage and posts loadMore after 100 ms, which calls fetchNextPage. Both fetches append a
 * loading footer while currentPage is below last_page, and the filter menu sets the transType sent
 * with every request.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.PurchaseHistoryAdapter3;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.ledger.Ledger;
import com.jalvovex.florasaini.models.ledger.LedgerInnerObject;
import com.jalvovex.florasaini.models.sqlite.LedgerInnerObjectData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

import java.util.ArrayList;

import retrofit2.Response;

public class LedgerHistoryFragment extends Fragment implements Refreshable {

    private TextView emptyText;
    private RecyclerView recyclerView;
    private String authToken;
    private Context context;
    private PurchaseHistoryAdapter3 adapter;
    private View rootView;
    private String TAG = LedgerHistoryFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Page numbering starts at 1, and fetchFirstPage resets currentPage to this value.
     */
    private final int firstPage = 1;
    /**
     * Set when a further page is requested, and cleared when that request finishes, fails or is
     * abandoned for lack of network.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once the server reports no pages after currentPage, or a later page comes back empty. A
     * non-empty first page clears it again.
     */
    private boolean isLastPage = false;
    /**
     * Pages start at firstPage (1). pageLimit is compared with currentPage only when the first
     * page comes back empty.
     */
    private int pageLimit = 5, currentPage = firstPage;
    /**
     * Bound to the main looper, so loadMoreRunnable runs on the UI thread whichever thread posts
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog2 loadingDialog;
    private LinearLayoutManager layoutManager;
    /**
     * Starts as "All". The filter menu replaces it with lowercase values, and every ledger request
     * sends it unchanged.
     */
    String transType = "All";
    private ImageView filterIcon;
    private LinearLayout noInternetLayout;
    private ProgressBar progressBar;
    /**
     * A single runnable instance that postDelayed reuses for every page request.
     */
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadMore();
        }
    };
    private String screenName = "Passbook Ledger History Screen";

    public LedgerHistoryFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase, container, false);

        // context must be set before initViews, which passes it to LoadingDialog2, the layout
        // manager and the adapter.
        context = getActivity();
        SharedPreferences preferences = UserPrefs.getInstance().getPreferences();
        authToken = preferences.getString("auth_token", "");

        initViews(rootView);
        setupListeners();

        // The first load is started from onCreateView itself, so it runs every time the view is
        // created.
        loadHistory();


        return rootView;
    }

    @Override
    public void onResume() {
        AppUtils.sendCrashTest(screenName);
        AnalyticsTracker.trackFragmentEntered(screenName);



        super.onResume();
    }



    private void initViews(View view) {
        loadingDialog = new LoadingDialog2(context, "");
        // These two ids come from the com.fans.florasainiapp R class rather than this package's R.
        filterIcon = view.findViewById(com.fans.florasainiapp.R.id.iv_filter);
        progressBar = view.findViewById(R.id.progressBarCoins);
        emptyText = view.findViewById(R.id.tv_empty_history);
        noInternetLayout = view.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        noInternetLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rvPurchaseCoins);
        swipeRefresh = view.findViewById(R.id.swipe_history);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.orange_color));
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PurchaseHistoryAdapter3(this, context);
        recyclerView.setAdapter(adapter);


        // The refresh spinner starts on and is turned off by loadHistory's offline and no-token
        // branches or by the request callbacks.
        swipeRefresh.setRefreshing(true);
    }

    private void showFilterMenu() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), filterIcon);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.options_ledger_filter, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onFilterItemSelected(popupMenu, item));
        popupMenu.show();

    }

    /**
     * Only the four listed items change transType and trigger a reload and a true result. Any
     * other item only dismisses the popup.
     */
    private boolean onFilterItemSelected(PopupMenu popupMenu, MenuItem item) {
        boolean action = false;
        switch (item.getItemId()) {

            case R.id.menu_purchased:
                transType = "added";
                action = true;
                break;

            case R.id.menu_all:
                transType = "all";
                action = true;
                break;

            case R.id.menu_received:
                transType = "received";
                action = true;
                break;

            case R.id.menu_spending:
                transType = "paid";
                action = true;
                break;
        }

        popupMenu.dismiss();

        if (action) {
            // The reload starts again from page 1 with the new filter.
            loadHistory();
        }
        return action;
    }

    private void setupListeners() {
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterMenu();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without network, only the spinner is stopped; the cached list is not reloaded
                // from this path.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    loadHistory();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });


        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {

            @Override
            protected void loadMore() {
                // currentPage is advanced before the request is made. Both loadMore's offline
                // branch and fetchNextPage's error callback step it back so the same page is asked
                // for next time.
                LedgerHistoryFragment.this.isLoadingMore = true;
                currentPage++;
                handler.postDelayed(loadMoreRunnable, 100L);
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

    public void loadHistory() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            noInternetLayout.setVisibility(View.GONE);
            // With no token, no request is made; the list is hidden and the empty-history text is
            // shown.
            if (authToken.length() > 0) {
                fetchFirstPage();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }

        } else {
            swipeRefresh.setRefreshing(false);
            // Offline with a non-empty cache, the cached rows are added only when the adapter's
            // count differs from the cache size. Repeated offline refreshes with matching counts
            // therefore add nothing.
            if(CacheManager.getInstance().getCachedList(CacheManager.LEDGER) != null && CacheManager.getInstance().getCachedList(CacheManager.LEDGER).size() > 0){

                if(adapter.getItemCount() != CacheManager.getInstance().getCachedList(CacheManager.LEDGER).size()) {
                    adapter.addAll(CacheManager.getInstance().getCachedList(CacheManager.LEDGER));

                }

            } else {
                // Offline with nothing cached, the no-internet layout and a toast are shown.
                noInternetLayout.setVisibility(View.VISIBLE);
                Toast.makeText(context, getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void fetchFirstPage()
    {
        // Every callback path cancels this dialog, including the error callback.
        loadingDialog.show();
        // Resetting to page 1 means a refresh or a filter change always restarts the list from the
        // top.
        currentPage = firstPage;
        StreamApiClient.getApiService().getLedgerHistory(authToken, "YOUR_ARTIST_ID",  currentPage ,"android", "1.0.6", transType).enqueue(new ApiResponseHandler<Ledger>() {
            @Override
            public void onSuccess(Response<Ledger> response) {
                loadingDialog.cancel();
                swipeRefresh.setRefreshing(false);

                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {

                            if (response.body().data.list.size() > 0) {
                                emptyText.setVisibility(View.GONE);
                                loadingDialog.cancel();
                                recyclerView.setVisibility(View.VISIBLE);
                                // Old rows are cleared only after a non-empty reply arrives, so a
                                // failed request leaves the current list in place.
                                if (adapter.getItemCount() > 0) {
                                    adapter.clear();
                                    isLastPage = false;
                                }

                                // The cache is emptied before mapping because mapLedgerItems
                                // appends to it. After this, the cache holds this page plus any
                                // later pages that are loaded.
                                CacheManager.getInstance().clearCache(CacheManager.LEDGER);
                                ArrayList<LedgerInnerObjectData> mList = mapLedgerItems(response.body().data.list);
                                if (mList.size() > 0) {
                                    adapter.addAll(mList);
                                }

                                // The loading footer is added while pages remain before
                                // last_page. Past that, paging is marked finished.
                                if (currentPage < response.body().data.paginate_data.last_page) {
                                    adapter.addLoadingItem();
                                } else {
                                    isLastPage = true;
                                }
                                AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Success");
                            } else {
                                // An empty first page clears the list and shows the empty text.
                                // currentPage was just reset to 1, so with pageLimit 5 the check
                                // below does not set isLastPage here.
                                if (adapter.getItemCount() > 0) {
                                    adapter.clear();
                                    isLastPage = false;
                                }
                                if (currentPage > pageLimit) {
                                    isLastPage = true;
                                }
                                loadingDialog.cancel();
                                emptyText.setVisibility(View.VISIBLE);

                                AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "No data found");
                            }

                        } else {
                            // A 200 reply without data is shown with the no-internet layout and
                            // the server's message.
                            loadingDialog.cancel();
                            noInternetLayout.setVisibility(View.VISIBLE);

                            AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "No data found");

                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        loadingDialog.cancel();
                        noInternetLayout.setVisibility(View.VISIBLE);

                        AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");
                    }
                } else {
                    loadingDialog.cancel();
                    noInternetLayout.setVisibility(View.VISIBLE);

                    AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");

                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {

                swipeRefresh.setRefreshing(false);
                loadingDialog.cancel();
                AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, errorMessage);

                // After an error, cached rows are shown only when the adapter is empty. A list
                // that already has rows is left as it is.
                if(CacheManager.getInstance().getCachedList(CacheManager.LEDGER) != null && CacheManager.getInstance().getCachedList(CacheManager.LEDGER).size() > 0){

                    if(adapter.getItemCount() == 0) {
                        adapter.addAll(CacheManager.getInstance().getCachedList(CacheManager.LEDGER));
                    }

                } else
                    noInternetLayout.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * Flattens each server row into a LedgerInnerObjectData, copying meta_info and artist fields
     * only when those objects are present. Rows missing _id or coins are dropped from both the
     * returned list and the cache.
     */
    private ArrayList<LedgerInnerObjectData> mapLedgerItems(ArrayList<LedgerInnerObject> list) {
        ArrayList<LedgerInnerObjectData> mList = new ArrayList<>(list.size());

        for(LedgerInnerObject object : list) {
            LedgerInnerObjectData data = new LedgerInnerObjectData();
            data.set_id(object._id);
            data.setEntity_type(object.entity);
            data.setEntity_id(object.entity_id);
            data.setPlatform(object.platform);
            data.setPlatform_version(object.platform_version);
            data.setXp(object.xp);
            data.setCoins(object.coins);
            data.setTotal_coins(object.total_coins);
            data.setQuantity(object.quantity);
            data.setAmount(object.amount);
            data.setCoins_before_txn(object.coins_before_txn);
            data.setCoins_after_txn(object.coins_after_txn);
            data.setTxn_type(object.txn_type);
            data.setStatus(object.status);
            data.setCreated_at(object.created_at);
            data.setUpdated_at(object.updated_at);
            data.setPassbook_applied(object.passbook_applied);


            if(object.meta_info != null) {
                data.setMeta_info_type(object.meta_info.type);
                data.setMeta_info_name(object.meta_info.name);
                data.setMeta_info_caption(object.meta_info.caption);
                data.setMeta_info_thumb(object.meta_info.thumb);
                data.setMeta_info_video(object.meta_info.video);
                data.setMeta_info_audio(object.meta_info.audio);
                data.setMeta_info_description(object.meta_info.description);
                data.setMeta_info_remark(object.meta_info.remark);
                data.setMeta_info_vendor(object.meta_info.vendor);
                data.setMeta_info_vendor_txn_id(object.meta_info.vendor_txn_id);
                data.setMeta_info_currency_code(object.meta_info.currency_code);
                data.setMeta_info_transaction_price(object.meta_info.transaction_price);
            }

            if(object.artist != null) {
                data.setArtist_info_id(object.artist._id);
                data.setArtist_info_first_name(object.artist.first_name);
                data.setArtist_info_last_name(object.artist.last_name);
                data.setArtist_info_email(object.artist.email);
            }

            if(data.get_id() != null && data.getCoins() != null) {
                mList.add(data);


                CacheManager.getInstance().addToCache(CacheManager.LEDGER, data);


            }
        }

        return mList;
    }


    /**
     * Offline, the footer is hidden, both paging flags are reset and currentPage is stepped back,
     * so the next scroll asks for the same page again.
     */
    private void loadMore() {
        if (AppUtils.isNetworkAvailable(context)) {
            adapter.setShowLoadingFooter(true);
            fetchNextPage();
        } else {
            adapter.setShowLoadingFooter(false);
            isLoadingMore = false;
            isLastPage = false;
            currentPage--;
        }
    }

    private void fetchNextPage() {
        StreamApiClient.getApiService().getLedgerHistory( authToken, "YOUR_ARTIST_ID", currentPage, "android", "1.0.6", transType).enqueue(new ApiResponseHandler<Ledger>() {
            @Override
            public void onSuccess(Response<Ledger> response) {
                // The footer is removed before new rows are appended and added back below if more
                // pages remain.
                adapter.removeLoadingItem();
                swipeRefresh.setRefreshing(false);
                isLoadingMore = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null && response.body().data.list.size() > 0) {

                            emptyText.setVisibility(View.GONE);
                            ArrayList<LedgerInnerObjectData> mList = mapLedgerItems(response.body().data.list);
                            if (mList.size() > 0) {
                                adapter.addAll(mList);
                            }
                            // last_page is compared with the page number. With last_page 3, pages
                            // 1 and 2 add a footer and page 3 ends paging.
                            if (currentPage < response.body().data.paginate_data.last_page) {
                                adapter.addLoadingItem();
                            } else {
                                isLastPage = true;
                            }

                            AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Success");

                        } else {
                            // A later page with no data ends paging, so scrolling stops requesting
                            // pages.
                            isLastPage = true;

                            AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "No data found");


                        }
                    } else {
                        AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");
                    }
                } else {
                    AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, "Error : Null or not 200");


                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // The page number is stepped back before logging, so the log shows the last page
                // that loaded and a retry asks for the failed page again.
                adapter.setShowLoadingFooter(false);
                swipeRefresh.setRefreshing(false);
                isLoadingMore = false;
                currentPage--;
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                AppUtils.logApiCall(screenName, "API Pagination Number " + currentPage + "TransType = " + transType, errorMessage);
            }
        });
    }

    // Visibility changes are deliberately ignored.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }


    Boolean canRefresh = true;
    Runnable enableRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            canRefresh = true;
        }
    };

    @Override
    public void onRefresh2() {
        // This runs the same steps as a scroll-triggered load, but without the 100 ms delay and
        // without setting isLoadingMore.
        currentPage++;
        loadMore();
    }
}
