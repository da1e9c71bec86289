/*
 * Shows a bucket's podcast items in a two-column grid. It loads page 1 from the API and further
 * pages as the user scrolls, and it falls back to the local cache when there is no connection or a
 * request fails. onCreate reads the bucket id, type and album name from the intent, then initViews
 * wires the views and listeners and chooses between a network load, a cached list or the
 * no-internet layout. fetchFirstPage replaces the whole list and the cached rows for the bucket
 * type, while appendNextPage adds rows after the scroll listener has advanced currentPage. A
 * trailing empty adapter item marks that more pages may follow, and taps come back through
 * onResult, which opens an album, a preview, a video or a purchase dialog.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.BucketContentsAdapter;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.MenuBucket;
import com.jalvovex.florasaini.models.Notification;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.GridPaginationScrollListener;
import com.jalvovex.florasaini.utils.NotificationPreviewDialog;
import com.razrcorp.customui.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Implements the adapter callback, the purchase result listener and the external refresh
 * interface, so the adapter, the purchase dialogs and other screens all report back to this one
 * activity.
 */
public class PodcastListActivity extends BaseSlideActivity implements ResultCallback2, PurchaseResponseListener, Refreshable {
    private final String logTag = PodcastListActivity.class.getSimpleName();
    private Context context;
    /**
     * Comes from the BUCKET_ID extra and is sent with every page request and handed to the album
     * detail screen; it stays null if the extra is absent.
     */
    private String bucketId;
    /**
     * Raw items of the most recently received page, replaced by each successful first or later
     * page rather than accumulated; the full list lives in the adapter.
     */
    private ArrayList<BucketInnerContent> bucketInnerContents = null;
    /**
     * First page converted to BucketContentsData rows, built anew each time fetchFirstPage
     * succeeds.
     */
    private List<BucketContentsData> contentsData = null;
    private boolean isRequesting = false;
    private HashMap<String, String> requestParams = new HashMap<>();
    private RecyclerView recyclerView;
    private BucketContentsAdapter contentAdapter;
    private GridLayoutManager gridLayoutManager;
    private final int firstPage = 1;
    /**
     * isLoadingMore is set by the scroll listener when it asks for a page and cleared when the
     * append request answers or cannot be sent; isEndReached becomes true once a reply shows no
     * further pages.
     */
    private boolean isLoadingMore = false;
    private boolean isEndReached = false;
    /**
     * Passed as an argument with every page request and compared with currentPage after the first
     * page; no shown code assigns it, so it stays 5.
     */
    private int totalPages = 5;
    /**
     * fetchFirstPage resets this to 1, the scroll listener increments it before each append, and
     * an offline or failed append steps it back by one.
     */
    private int currentPage = firstPage;
    /**
     * Bound to the main looper, so the delayed reloadTask runs loadMorePage on the UI thread,
     * where the adapter and views may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is posted for every page, each time with a 100 ms delay.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            loadMorePage();
        }
    };
    private SwipeRefreshLayout refreshLayout;
    /**
     * Used as the analytics screen label for every event sent here and as the adapter query when
     * cached rows are shown.
     */
    private String screenName = "Podcast Albums Screen";
    private ProgressBar progressBar;
    private LinearLayout noInternetLayout;
    private Button retryButton;
    private TextView titleText;
    private String bucketType;
    private String albumName;
    private ImageView backArrow;
    /**
     * Handed to the notification preview dialog so that a purchase made there also reaches
     * contentPurchaseResponse on this activity.
     */
    private PurchaseResponseListener dialogListener = this;
    /**
     * contentList and selectedPosition record the list and index of the last item reported to
     * onResult.
     */
    private List<BucketContentsData> contentList;
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setStatusBarColor2(context);
        setContentView(R.layout.album_musiclist_recycleview);
        // Extras are read before initViews because that method sets the title from albumName and
        // uses bucketType for cache lookups.
        if (getIntent() != null) {
            bucketId = getIntent().getStringExtra("BUCKET_ID");
            bucketType = getIntent().getStringExtra("BUCKET_TYPE");
            albumName = getIntent().getStringExtra("Album_Name");
        }
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.txt_albName);
        backArrow = (ImageView) findViewById(com.fans.florasainiapp.R.id.iv_back_arrow);
        refreshLayout = (SwipeRefreshLayout) findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));
        retryButton = (Button) findViewById(com.fans.florasainiapp.R.id.btn_error_retry);
        progressBar = (ProgressBar) findViewById(com.fans.florasainiapp.R.id.errorProgressBar);
        noInternetLayout = (LinearLayout) findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        // The no-internet layout starts hidden and is shown only by the offline and failure paths
        // below.
        noInternetLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 1, false));
        gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Passing this activity as the callback routes item taps from the adapter to onResult.
        contentAdapter = new BucketContentsAdapter(context, this);
        recyclerView.setAdapter(contentAdapter);
        // setupListeners needs gridLayoutManager, created above, for the pagination scroll
        // listener.
        setupListeners();
        titleText.setText(albumName);

        // A defaultStatus other than NA is treated as a content code to preview. The list loads as
        // usual, and when online the notice for that code is requested and defaultStatus is reset
        // to NA so it shows only once. Offline the value is kept, so a later creation of this
        // screen tries the notice again.
        if (!"NA".equalsIgnoreCase(AppConstants.defaultStatus)) {
            loadContent();
            if (AppUtils.isNetworkAvailable(context)) {
                showContentNotice(AppConstants.defaultStatus);
                AppConstants.defaultStatus = "NA";
            }
        } else if (AppConstants.defaultStatus.equalsIgnoreCase("NA")) {
            // Offline, show the cached rows for this bucket type. If the cache holds no bucket
            // contents at all, or none for this type, show the no-internet layout instead.
            if (!AppUtils.isNetworkAvailable(context)) {
                if (CacheManager.getInstance().getContentsByType(CacheManager.BUCKET_CONTENTS) != null && CacheManager.getInstance().getContentsByType(CacheManager.BUCKET_CONTENTS).size() > 0) {
                    if (CacheManager.getInstance().getContentsByCode(bucketType).size() > 0) {
                        contentAdapter.addItems(CacheManager.getInstance().getContentsByCode(bucketType));
                        contentAdapter.setQuery(screenName);
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Online on a fresh screen bucketInnerContents is still null, so the first page is
                // fetched from the API.
                if (bucketInnerContents == null) {
                    loadContent();
                } else if (contentsData != null) {
                    contentAdapter.addItems(contentsData);
                    if (currentPage <= totalPages) {
                        contentAdapter.addEmptyItem();
                    }
                    isEndReached = false;
                }
            }

        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Asks the API for the notification content of the given code. When the reply has status 200
     * and content, that content is converted into a row with the current bucketType and parent id
     * 1 and shown in a preview dialog whose purchase results come back to this activity. Every
     * other outcome only shows a toast: the server message, a generic error text when the body is
     * null, or the error message.
     */
    private void showContentNotice(String contentCode) {
        MainApiClient.getApiService().getNotificationContent(contentCode,
                "YOUR_ARTIST_ID",
                "android",
                "1.0.6").enqueue(new ApiResponseHandler<Notification>() {

            @Override
            public void onSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {
                                new NotificationPreviewDialog(context, AppUtils.toBucketContentsData(null, bucketType, "1", response.body().data.content), dialogListener).show();
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Wires pull-to-refresh, the retry button and grid pagination. Refresh sends a request only
     * when AppUtils reports a connection, while retry always goes through loadContent and so falls
     * back to the cache when offline.
     */
    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(context)) {
                    loadContent();
                } else {
                    // Offline, a refresh only stops the spinner and the list on screen is left as
                    // it is.
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadContent();
            }
        });

        recyclerView.addOnScrollListener(new GridPaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMore() {
                // currentPage is advanced here, before the 100 ms delayed loadMorePage runs, so
                // the request asks for the next page. For example, after page 1 has loaded, a
                // scroll sets it to 2 and appendNextPage requests page 2.
                isLoadingMore = true;
                currentPage = currentPage + 1;
                handler.postDelayed(reloadTask, 100);
            }

            @Override
            public boolean isLoading() {
                return isEndReached;
            }

            @Override
            public boolean isLastPage() {
                return isLoadingMore;
            }
        });
    }

    /**
     * Online, this starts a fresh page-1 load. Offline, it stops the refresh spinner and shows the
     * cached rows for bucketType, or the no-internet layout when there are none. It serves
     * creation, pull-to-refresh, retry and onRefresh2.
     */
    private void loadContent() {
        if (AppUtils.isNetworkAvailable(context)) {
            requestParams.clear();
            requestParams.put("bucket_id", bucketId);
            fetchFirstPage();
            isRequesting = true;
        } else {
            refreshLayout.setRefreshing(false);
            if (CacheManager.getInstance().getContentsByType(CacheManager.BUCKET_CONTENTS) != null && CacheManager.getInstance().getContentsByType(CacheManager.BUCKET_CONTENTS).size() > 0) {
                if (CacheManager.getInstance().getContentsByCode(bucketType).size() > 0) {
                    contentAdapter.addItems(CacheManager.getInstance().getContentsByCode(bucketType));
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Loads page 1 and makes it the whole list. The progress bar and spinner show until the reply
     * arrives, the adapter is cleared if it already held items, and the cached rows for bucketType
     * are deleted and rewritten from the reply. A failed call replaces the list with cached rows
     * for bucketType when there are any; otherwise the no-internet layout and the error message
     * appear.
     */
    private void fetchFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(true);
        currentPage = firstPage;
        MainApiClient.getApiService().getBucketContents("YOUR_ARTIST_ID", "android", bucketId, currentPage, totalPages, "1.0.6").enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        noInternetLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);

                        if (response.body().data.list != null) {
                            if (response.body().data.list.size() > 0) {
                                refreshLayout.setRefreshing(false);

                                // Clearing only when the adapter already holds items makes a
                                // refresh replace the list instead of appending page 1 a second
                                // time.
                                if (contentAdapter.getItemCount() > 0) {
                                    if (bucketInnerContents != null) {
                                        bucketInnerContents.clear();
                                    }
                                    contentAdapter.clear();
                                    contentAdapter.notifyDataSetChanged();
                                    isEndReached = false;
                                }
                                bucketInnerContents = response.body().data.list;
                                // Old cached rows for this code are dropped before the new rows
                                // are inserted below, so after a refresh the cache starts again
                                // from page 1; appendNextPage later adds rows to it without
                                // deleting.
                                CacheManager.getInstance().deleteContentsByCode(bucketType);
                                contentsData = new ArrayList<>();
                                for (int i = 0; i < bucketInnerContents.size(); i++) {
                                    // Each API item becomes a row tagged with bucketType as its
                                    // code, which is the key the offline getContentsByCode lookups
                                    // use, and with parent id 1.
                                    final BucketContentsData content = new BucketContentsData();
                                    content.code = bucketType;
                                    content._id = bucketInnerContents.get(i)._id;
                                    content.parent_id = "1";
                                    content.artist_id = bucketInnerContents.get(i).artist_id;
                                    content.bucket_id = bucketInnerContents.get(i).bucket_id;
                                    content.type = bucketInnerContents.get(i).type;
                                    content.level = bucketInnerContents.get(i).level;
                                    content.name = bucketInnerContents.get(i).name;
                                    content.caption = bucketInnerContents.get(i).caption;
                                    content.ordering = bucketInnerContents.get(i).ordering;
                                    content.status = bucketInnerContents.get(i).status;
                                    content.source = bucketInnerContents.get(i).source;
                                    content.created_at = bucketInnerContents.get(i).created_at;
                                    content.updated_at = bucketInnerContents.get(i).updated_at;
                                    content.date_diff_for_human = bucketInnerContents.get(i).date_diff_for_human;
                                    content.is_album = bucketInnerContents.get(i).is_album;
                                    content.coins = bucketInnerContents.get(i).coins;
                                    content.commercial_type = bucketInnerContents.get(i).commercial_type;
                                    content.locked = bucketInnerContents.get(i).locked;
                                    // count is the stats children number as text, or "0" when the
                                    // item has no stats.
                                    content.count = bucketInnerContents.get(i).stats != null ? String.valueOf(bucketInnerContents.get(i).stats.childrens) : "0";

                                    if (bucketInnerContents.get(i).photo != null) {
                                        if (bucketInnerContents.get(i).photo.cover != null) {
                                            content.photo_cover = bucketInnerContents.get(i).photo.cover;
                                        }
                                    }
                                    // Video fields are copied only when the item has a video
                                    // object, so rows for other items keep the defaults of a new
                                    // BucketContentsData.
                                    if (bucketInnerContents.get(i).video != null) {
                                        content.video_cover = bucketInnerContents.get(i).video.cover;
                                        content.player_type = bucketInnerContents.get(i).video.player_type;
                                        content.video_url = bucketInnerContents.get(i).video.url;
                                        content.embed_code = bucketInnerContents.get(i).video.embed_code;
                                    }
                                    // The audio cover is applied after the photo cover, so an item
                                    // that has both ends up with the audio cover.
                                    if (bucketInnerContents.get(i).audio != null) {
                                        if (bucketInnerContents.get(i).audio.cover != null) {
                                            content.photo_cover = bucketInnerContents.get(i).audio.cover;
                                        }
                                    }
                                    if (bucketInnerContents.get(i).stats != null) {
                                        content.like_count = "" + bucketInnerContents.get(i).stats.likes;
                                        content.comment_count = "" + bucketInnerContents.get(i).stats.comments;
                                    }
                                    contentsData.add(content);
                                    CacheManager.getInstance().insertContent(CacheManager.BUCKET_CONTENTS, content);
                                }
                                if (contentsData.size() > 0) {
                                    contentAdapter.addItems(contentsData);
                                }
                                // currentPage was just set to 1 and totalPages is 5, so this test
                                // holds. The first page therefore always ends with the empty
                                // footer item and isEndReached stays false, which lets scrolling
                                // request page 2.
                                if (currentPage <= totalPages) {
                                    contentAdapter.addEmptyItem();
                                } else {
                                    isEndReached = true;
                                }
                                Log.v(logTag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + totalPages);
                                // Records in analytics which page number loaded successfully.
                                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");
                            } else {
                                // An empty first page leaves the current list as it is and only
                                // shows a toast.
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-200 status hides both loading indicators and shows the no-internet
                        // layout, which holds the retry button.
                        refreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(int code, String message) {
                refreshLayout.setRefreshing(false);
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                if (CacheManager.getInstance().getContentsByType(CacheManager.BUCKET_CONTENTS) != null && CacheManager.getInstance().getContentsByType(CacheManager.BUCKET_CONTENTS).size() > 0) {
                    if (CacheManager.getInstance().getContentsByCode(bucketType).size() > 0) {
                        // The adapter is emptied before the cached rows are added, so they replace
                        // whatever was shown rather than being appended to it.
                        contentAdapter.clear();
                        contentAdapter.notifyDataSetChanged();
                        contentAdapter.addItems(CacheManager.getInstance().getContentsByCode(bucketType));
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * This loads the page held in currentPage. The scroll listener advances it first.
     */
    private void loadMorePage() {
        if (AppUtils.isNetworkAvailable(context)) {
            contentAdapter.setAllowPlay(true);
            noInternetLayout.setVisibility(View.GONE);
            requestParams.clear();
            requestParams.put("bucket_id", bucketId);
            appendNextPage();
        } else {
            // Offline, the adapter is told not to play, and the flags and page number are reset so
            // the next scroll retries the same page. For example, if a scroll raised currentPage
            // from 2 to 3 while offline, it returns to 2.
            contentAdapter.setAllowPlay(false);
            isLoadingMore = false;
            isEndReached = false;
            currentPage = currentPage - 1;
        }
    }

    /**
     * Requests the page held in currentPage and appends its rows to the adapter and the cache. On
     * both success and error the empty footer from the previous page is removed first and
     * isLoadingMore is cleared, so footers do not pile up and the scroll listener may ask again.
     * Whether more pages follow is decided from paginate_data.last_page in the reply, not from
     * totalPages.
     */
    private void appendNextPage() {
        MainApiClient.getApiService().getBucketContents("YOUR_ARTIST_ID", "android", bucketId, (currentPage), totalPages, "1.0.6").enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                contentAdapter.removeTrailingEmpty();
                isLoadingMore = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            // bucketInnerContents now holds only this page; earlier pages stay in
                            // the adapter and the cache.
                            bucketInnerContents = response.body().data.list;
                            List<BucketContentsData> list = new ArrayList<>();
                            for (int i = 0; i < bucketInnerContents.size(); i++) {
                                final BucketContentsData content = new BucketContentsData();
                                content.code = bucketType;
                                content._id = bucketInnerContents.get(i)._id;
                                content.artist_id = bucketInnerContents.get(i).artist_id;
                                content.bucket_id = bucketInnerContents.get(i).bucket_id;
                                content.type = bucketInnerContents.get(i).type;
                                content.parent_id = "1";
                                content.level = bucketInnerContents.get(i).level;
                                content.name = bucketInnerContents.get(i).name;
                                content.caption = bucketInnerContents.get(i).caption;
                                content.ordering = bucketInnerContents.get(i).ordering;
                                content.status = bucketInnerContents.get(i).status;
                                content.source = bucketInnerContents.get(i).source;
                                content.created_at = bucketInnerContents.get(i).created_at;
                                content.updated_at = bucketInnerContents.get(i).updated_at;
                                content.date_diff_for_human = bucketInnerContents.get(i).date_diff_for_human;
                                content.is_album = bucketInnerContents.get(i).is_album;
                                content.coins = bucketInnerContents.get(i).coins;
                                content.commercial_type = bucketInnerContents.get(i).commercial_type;
                                content.locked = bucketInnerContents.get(i).locked;
                                content.count = bucketInnerContents.get(i).stats != null ? String.valueOf(bucketInnerContents.get(i).stats.childrens) : "0";

                                if (bucketInnerContents.get(i).photo != null) {
                                    if (bucketInnerContents.get(i).photo.cover != null) {
                                        content.photo_cover = bucketInnerContents.get(i).photo.cover;
                                    }
                                }
                                if (bucketInnerContents.get(i).video != null) {
                                    content.video_cover = bucketInnerContents.get(i).video.cover;
                                    content.player_type = bucketInnerContents.get(i).video.player_type;
                                    content.video_url = bucketInnerContents.get(i).video.url;
                                    content.embed_code = bucketInnerContents.get(i).video.embed_code;
                                }
                                if (bucketInnerContents.get(i).audio != null) {
                                    if (bucketInnerContents.get(i).audio.cover != null) {
                                        content.photo_cover = bucketInnerContents.get(i).audio.cover;
                                    }
                                }
                                if (bucketInnerContents.get(i).stats != null) {
                                    content.like_count = "" + bucketInnerContents.get(i).stats.likes;
                                    content.comment_count = "" + bucketInnerContents.get(i).stats.comments;
                                }
                                list.add(content);
                                // Appended pages are inserted into the cache without deleting
                                // older rows, so the cache for bucketType grows page by page until
                                // the next first-page load.
                                CacheManager.getInstance().insertContent(CacheManager.BUCKET_CONTENTS, content);
                            }
                            if (list.size() > 0) {
                                contentAdapter.addItems(list);
                            }

                            // The last page is reached when currentPage reaches
                            // paginate_data.last_page from this response. For example, with
                            // last_page 3, pages 2 and 3 load by scrolling and only page 3 sets
                            // isEndReached instead of adding the footer.
                            if (currentPage < response.body().data.paginate_data.last_page) {
                                contentAdapter.addEmptyItem();
                            } else {
                                isEndReached = true;
                            }
                            AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, "Success");

                            Log.v(logTag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                        } else {
                            // An empty page also ends pagination, with no footer added.
                            isEndReached = true;
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(int code, String message) {
                AppUtils.sendAnalyticsEvent(screenName, "API Pagination Number " + currentPage, message);
                contentAdapter.removeTrailingEmpty();
                isLoadingMore = false;
                // Stepping the page number back lets a later scroll retry the same page, and the
                // adapter is told not to play.
                currentPage = currentPage - 1;
                contentAdapter.setAllowPlay(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Handles item events from the adapter. o must be a List of BucketContentsData, and position
     * must be an index into it. Code 0 is ignored during rapid clicks; otherwise a locked row
     * opens the purchase dialog, an album opens the detail screen, and anything else opens a
     * preview and logs an analytics event. Code 1 plays the video unless locked is exactly "true".
     * Any other code does nothing.
     */
    @Override
    public void onResult(int code, int position, Object o) {
        selectedPosition = position;
        contentList = (List<BucketContentsData>) o;
        final BucketContentsData content = contentList.get(position);
        // The row's code is overwritten with bucketType before use, so the purchase dialog, the
        // preview and the detail screen all see this screen's bucket type.
        content.code = bucketType;
        switch (code) {
            case 0:
                if (!AppUtils.isRapidClick()) {
                    if (content.locked != null && content.locked.equalsIgnoreCase("true")) {
                        AppUtils.showPurchaseContentDialog(context, content, position, this);
                    } else {
                        if (content.is_album != null && content.is_album.equalsIgnoreCase("true")) {
                            // The detail screen receives the album's name, caption, date, cover
                            // and child count, and uses this row's _id as its parent id.
                            Intent intent = new Intent(context, PodcastDetailViewActivity.class);
                            intent.putExtra("TITLE_ALBUM", content.name);
                            intent.putExtra("CAPTION_ALBUM", content.caption);
                            intent.putExtra("DATE_ALBUM", content.date_diff_for_human);
                            intent.putExtra("COVER_ALBUM", content.photo_cover);
                            intent.putExtra("BUCKET_ID", bucketId);
                            intent.putExtra("BUCKET_CODE", content.code);
                            intent.putExtra("PARENT_ID", content._id);
                            intent.putExtra("COUNT_ALBUM", content.count);
                            intent.putExtra("HEADING", albumName);
                            // With SINGLE_TOP, an instance of the detail screen already on top of
                            // the task is reused instead of a second one being stacked.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            AppUtils.showBucketPreview(context, content);
                            // The analytics label uses the row's name, or its _id when the name is
                            // null or empty.
                            if (content.name != null && content.name.length() > 0) {
                                AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + content.name, "Viewed");
                            } else {
                                AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + content._id, "Viewed");
                            }
                        }
                    }
                }
                break;
            case 1:
                // Unlike case 0, this comparison is case-sensitive: only the exact text "true"
                // counts as locked, and a null value plays the video.
                if (content.locked != null) {
                    if (content.locked.equals("true")) {
                        AppUtils.showPurchaseContentDialog(context, content, position, this);
                    } else {
                        AppUtils.playVideo(context, content);
                    }
                } else {
                    AppUtils.playVideo(context, content);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name through AppUtils.sendCrashTest every time the screen resumes.
        AppUtils.sendCrashTest(screenName);
    }

    /**
     * Refresh requests from elsewhere reload the list from page 1, as a pull-to-refresh does.
     */
    @Override
    public void onRefresh2() {
        loadContent();
    }

    /**
     * On a successful purchase the row at position is marked unlocked in the adapter's data and
     * the whole list is redrawn, so later taps open it instead of the purchase dialog. A failed
     * purchase changes nothing. For purchases started from onResult, position is the tapped index.
     */
    @Override
    public void contentPurchaseResponse(boolean status, int position) {
        if (status) {
            contentAdapter.getItem(position).locked = "false";
            contentAdapter.notifyDataSetChanged();
        }
    }
}
