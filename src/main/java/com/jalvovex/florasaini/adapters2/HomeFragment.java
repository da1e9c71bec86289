/*
 * Hosts the home screen list: it requests the home feed one page at a time, fills a HomeAdapter
 * with the returned rows, and switches between the list and a no-connection layout. onCreateView
 * wires the views, pull-to-refresh, the adapter and scroll paging before the first request. page,
 * isLoading and isLastPage are shared by the scroll listener, refreshData and the response
 * callbacks: loadMore steps page up and sets isLoading, a success clears the flag, and an error
 * undoes the step. The banner rows of each response are also copied into bannerItems.
 */
package com.jalvovex.florasaini.adapters2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.HomeModel;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.LinearPaginationScrollListener;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class HomeFragment extends Fragment implements Refreshable {

    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    TextView retryButton;
    LinearLayout noInternetLayout;
    Toolbar toolbar;

    /**
     * Passed to the adapter as the label for analytics events.
     */
    private String screenTitle = "Home Screen";
    private HomeScreen activity;
    private HomeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int page = 1;   // First page in API
    /**
     * All three keys are home; contentKey reaches the adapter as its sourceLabel.
     */
    private String sourceKey = "home";
    private String bucketKey = "home";
    private String contentKey = "home";

    /**
     * Grows with each response's first banner row and is emptied only by refreshData.
     */
    private List<BucketContentsData> bannerItems = new ArrayList<>();

    /**
     * isLoading stays true from loadMore until the next response arrives; isLastPage turns true
     * once page reaches the server's last_page.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int pageSize = 5;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance(Bundle bundle) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The views must be found before setupRefresh and setupRecyclerView use them.
        initUI(view);
        // Set before setupRecyclerView, because the layout manager, the divider and the adapter
        // all take it.
        activity = (HomeScreen) getActivity();
        setupRefresh();
        setupRecyclerView();
        // Added after setupRecyclerView, because the listener is built with that layout manager.
        setupScrollPaging();
        loadHomeData();
        return view;
    }

    private void initUI(View view) {
        viewPager = view.findViewById(R.id.vp_multi_photo);
        pageIndicator = view.findViewById(R.id.cpi_multi_photo);
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recycler_dashboard);
        swipeRefresh = view.findViewById(R.id.swipe_dashboard);
        progressBar = view.findViewById(com.fans.florasainiapp.R.id.errorProgressBar);
        retryButton = view.findViewById(com.fans.florasainiapp.R.id.btn_error_retry);
        noInternetLayout = view.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL));
        adapter = new HomeAdapter(this, activity, sourceKey, bucketKey, contentKey);
        recyclerView.setAdapter(adapter);
    }

    private void loadHomeData() {
        // The same request serves the first load, refreshes and later pages, with page deciding
        // which one is fetched.
        MainApiClient.getApiService().getHomeData(AppConstants.ageRestriction, page, "android", "1.0.6", "YOUR_ARTIST_ID").enqueue(new ApiResponseHandler<HomeModel>() {
            @Override
            public void onSuccess(Response<HomeModel> response) {
                swipeRefresh.setRefreshing(false);
                isLoading = false;
                HomeModel homeModel = response.body();

                // A null body or a status other than 200 goes to the else branch, which hides the
                // list.
                if (homeModel != null && homeModel.getStatusCode() == 200) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    if (homeModel.getData().getList() != null && homeModel.getData().getList().size() > 0) {
                        // Clears the old rows, including any load-more footer, so that a reload
                        // does not append duplicates. It also re-allows paging. A later page only
                        // drops the footer and is appended.
                        if (page > 1) {
                            adapter.removeItem(adapter.getItem(adapter.getItemCount() - 1));
                        } else if (adapter.getItemCount() > 0) {
                            adapter.clearItems();
                            adapter.notifyDataSetChanged();
                            isLastPage = false;
                        }
                        List<BucketInnerContent> tempList = homeModel.getData().getList();
                        if (tempList.size() > 0) {
                            adapter.addItems(tempList);
                            adapter.setScreenTitle(screenTitle);
                        }
                        // Example: with last_page 3, pages 1 and 2 end with a footer row, and page
                        // 3 sets isLastPage instead.
                        if (page < homeModel.getData().getPaginateData().last_page) {
                            adapter.addLoadMore();
                        } else {
                            isLastPage = true;
                        }
                    } else {
                        // A 200 response whose list is null or empty is shown the same way as a
                        // failure.
                        recyclerView.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }

                    if (homeModel.getData().getList() != null)
                    for (BucketInnerContent tempItem : homeModel.getData().getList()) {
                        // Only the first row typed banner, in any letter case, is copied; break
                        // stops the scan there.
                        if (tempItem.type.equalsIgnoreCase("banner")) {
                            for (BucketInnerContent bannerItem : tempItem.banners) {
                                BucketContentsData item = AppUtils.buildBucketContentsData(activity, bucketKey, sourceKey, bannerItem._id, bannerItem);
                                bannerItems.add(item);
                            }
                            break;
                        }
                    }

                } else {
                    recyclerView.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);

                    // The toast appears only when a body came back.
                    if (homeModel!=null)
                        Toast.makeText(activity, "Failed with error code : " + homeModel.getErrorMessages(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String message) {
                // On error, the spinner stops and a failed next page is asked for again by the
                // next scroll. List and layout visibility stay as they were.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                swipeRefresh.setRefreshing(false);
                if (isLoading) {
                    isLoading = false;
                    // Example: a failed request for page 3 sets page back to 2, so the next
                    // loadMore asks for page 3 again.
                    page--;
                }
            }
        });
    }

    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(() -> refreshData());
    }

    private void refreshData() {
        // Without a network, only the refresh spinner stops, and the list keeps its rows.
        if (AppUtils.isNetworkAvailable(activity)) {
            // Resetting page and emptying both lists first means the success callback sees page 1
            // with no rows, so it only adds the new ones.
            page = 1;
            adapter.clearItems();
            bannerItems.clear();
            loadHomeData();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void setupScrollPaging() {
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // Set before the request so that onError knows to undo this page step.
                isLoading = true;
                page++;
                loadHomeData();
            }

            @Override
            public boolean isLoading() {
                // These two overrides let the listener read the fragment's own flags.
                return isLoading;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }
        });
    }

    @Override
    public void onRefresh2() {

    }
}
