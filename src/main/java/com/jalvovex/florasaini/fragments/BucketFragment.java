/*
 * Shows one content bucket as a paged vertical feed, with a cached copy as fallback and tap
 * handling for photos, videos, albums, purchases and saves. The bucket id and code come from the
 * fragment arguments; the view is inflated once and initViews starts the first load.
 * fetchFirstPage requests page 1 and replaces the adapter contents, while the scroll listener
 * advances currentPage and posts loadMoreRunnable, which leads to fetchMoreItems appending the
 * next page. The fields isLoading, isLastPage and currentPage are shared between the scroll
 * listener and the network callbacks. Taps come back through onResult, and purchase outcomes
 * through contentPurchaseResponse, which unlocks the bought item in place.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.adapters.FeedAdapter;
import com.jalvovex.florasaini.activity.AlbumActivity;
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
import com.jalvovex.florasaini.utils.PermissionHelper;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class BucketFragment extends Fragment implements ResultCallback2, PurchaseResponseListener, Refreshable {

    /**
     * Log tag used by every Log call in this class.
     */
    private final String tag = "FragmentShutterUp";
    private View rootView;
    private String bucketId, bucketType;
    private ShimmerFrameLayout shimmerLayout;
    private LinearLayout noInternetLayout;
    private Button retryButton;
    private ProgressBar errorProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private Context context;
    /**
     * Number of items asked for per page; sent with both the first-page and the next-page request.
     */
    private int pageSize = 5;
    private FeedAdapter adapter;

    /**
     * isLoading is set when a next-page request is scheduled and cleared in its success callback
     * or when the device is offline; isLastPage turns true once currentPage reaches the server's
     * last_page.
     */
    private boolean isLoading = false, isLastPage = false;
    /**
     * currentPage starts at 1, which is what makes initViews run the first load; the scroll
     * listener increments it and fetchFirstPage resets it to 1. lastPage is overwritten from each
     * first-page response.
     */
    private int lastPage = 5, currentPage = 1;

    /**
     * Bound to the main looper, so the delayed load-more runs on the UI thread, where the adapter
     * and views may be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs after the scroll listener has already advanced currentPage; only users with session
     * details fetch the next page, and everyone else gets the login prompt.
     */
    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (SessionManager.getInstance().hasUserDetails()) {
                loadMore();
            } else {
                AppUtils.showLoginPromptDialog(context);
            }
        }
    };
    // region Properties of analytics
    private String screenName = "Home   Screen";
    /**
     * Kept as a field because the pagination scroll listener is built from this same layout
     * manager.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Holds this fragment so that code inside anonymous callbacks, where this means the callback,
     * can still pass the fragment as the purchase listener.
     */
    private PurchaseResponseListener listener;

    public BucketFragment() {
        listener = this;
    }

    /**
     * Builds and returns a new fragment and leaves the receiver untouched; the bucket _id and code
     * go into its arguments under the keys that onCreateView reads back.
     */
    public Fragment newInstance(BucketDetails details){
        Fragment f = new BucketFragment();
        Bundle args = new Bundle();
        args.putString("BUCKET_ID", details._id);
        args.putString("BUCKET_TYPE", details.code);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, captured once; used for network checks, toasts, dialogs and
        // adapter construction.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been set, as newInstance does; without them getArguments returns
        // null and these lines throw.
        bucketId = getArguments().getString("BUCKET_ID");
        bucketType = getArguments().getString("BUCKET_TYPE");
        // For example, a bucket code of "photos" gives the screen name "Home photos Screen", used
        // for analytics and passed to the adapter.
        screenName = "Home " + bucketType + " Screen";
        // The inflated view is kept across view recreation, so when the fragment comes back the
        // existing list is returned and initViews, with its reload, does not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_recycleview_two, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View v) {
        shimmerLayout = (ShimmerFrameLayout) v.findViewById(com.fans.florasainiapp.R.id.shimmer_view_container);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(com.fans.florasainiapp.R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_text));
        retryButton = (Button) v.findViewById(com.fans.florasainiapp.R.id.btn_error_retry);
        errorProgressBar = (ProgressBar) v.findViewById(com.fans.florasainiapp.R.id.errorProgressBar);

        noInternetLayout = (LinearLayout) v.findViewById(com.fans.florasainiapp.R.id.layoutNoInternet);
        // Hidden at start; it is shown only when a load fails and no cached contents can be shown.
        noInternetLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView) v.findViewById(R.id.rcv_list);
        // Tells RecyclerView that adapter changes do not change its own size, which lets it skip
        // extra layout passes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            // The fragment fills both listener parameters, so adapter callbacks come back into
            // this class.
            adapter = new FeedAdapter(this,context,this,bucketId);
        }
        recyclerView.setAdapter(adapter);

        // Listeners are attached before the first load so that swipe and retry work even if that
        // load fails.
        setListeners();

        /* load the first Page */
        if (currentPage == 1) {
            // The shimmer stands in for content while page 1 loads; the success, error and offline
            // paths of the first load all stop and hide it.
            shimmerLayout.setAutoStart(true);
            shimmerLayout.startShimmerAnimation();
            shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            shimmerLayout.setTilt(180);
            shimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);

            loadData();
        }

        /*show notification in a dialog*/
        if(!"NA".equals(AppConstants.defaultStatus) || !AppConstants.defaultStatus.equalsIgnoreCase("NA")){
            if(AppUtils.isNetworkAvailable(context)) {
                showNotification(AppConstants.defaultStatus);
                AppConstants.defaultStatus = "NA";
            }
        }
    }

    /**
     * Requests the notification of the given type. On status 200 with content, it converts that
     * content to a bucket item, using a null context and page "1", and shows it in a preview
     * dialog. Every other outcome is only logged.
     */
    private void showNotification(String type){
        MainApiClient.getApiService().getNotification(type, "ARTIST_ID_PLACEHOLDER", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<Notification>() {
            @Override
            public void onSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    String errorMsg = response.body().message;
                    // The pending notification is cleared as soon as any body arrives, whatever
                    // its status code, so it is not requested again.
                    AppConstants.placeholderText = "";
                    AppConstants.defaultStatus = "NA";

                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {
                                // Uses listener rather than this because this here is the response
                                // handler; purchases made from the dialog then reach
                                // contentPurchaseResponse.
                                NotificationPreviewDialog notificationPreviewDialog = new NotificationPreviewDialog(context, AppUtils.toBucketContentsData(null, bucketType, "1", response.body().data.content), listener);
                                notificationPreviewDialog.show();
                            }else{
                                Log.d(tag, "error: " + errorMsg);
                            }
                        }else{
                            Log.d(tag, "error: "+errorMsg);
                        }
                    } else {
                        Log.d(tag, "error: " + errorMsg);
                    }
                } else {
                    Log.d(tag, "error: response body is NULL");
                }
            }

            @Override
            public void onError(int status, String message) {
                Log.d(tag,"error: "+message);
            }
        });
    }

    private void setListeners() {
        // Offline, a pull only stops the spinner and does not fall back to the cache the way
        // loadData does.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(context)) {
                    loadData();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Retry goes through loadData, so offline it tries the cache again before showing the
        // error layout.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // When the listener decides more is needed, it marks a load in progress, advances the page
        // and schedules the fetch instead of fetching inline.
        recyclerView.addOnScrollListener(new LinearPaginationScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                isLoading = true;
                currentPage += 1;
                // Posting moves the adapter changes out of the scroll callback, where RecyclerView
                // does not allow them; the 100 ms delay lets the current scroll pass finish.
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

    /**
     * Online, it fetches page 1. Offline, it shows cached contents or, if there are none, the
     * no-internet layout, and in both cases stops the shimmer.
     */
    private void loadData() {
        if (AppUtils.isNetworkAvailable(context)) {
            fetchFirstPage();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            if (!this.loadCachedData()) {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            shimmerLayout.stopShimmerAnimation();
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Succeeds only when the shared BUCKET_CONTENTS cache is non-empty and holds at least one item
     * for this bucket code. The adapter contents are then replaced with those items. On false the
     * adapter is left as it was.
     */
    private boolean loadCachedData() {
        if (CacheManager.getInstance().getCachedItems(CacheManager.BUCKET_CONTENTS) != null && CacheManager.getInstance().getCachedItems(CacheManager.BUCKET_CONTENTS).size() > 0) {
            if (CacheManager.getInstance().getBucketContents(bucketType).size() > 0) {
                adapter.clearItems();
                adapter.addItems(CacheManager.getInstance().getBucketContents(bucketType));
                adapter.setScreenName(screenName);
                return true;

            }
        }
        return false;
    }

    /**
     * Resets currentPage to 1 before the request, so a pull or retry after scrolling starts again
     * from the first page. The loading indicators stay on until one of the callbacks runs.
     */
    private void fetchFirstPage() {
        errorProgressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        currentPage = 1;
        MainApiClient.getApiService().getMenuBucket("ARTIST_ID_PLACEHOLDER", "android",
                bucketId, AppConstants.ageRestriction, currentPage, pageSize, "1.0.6")
                .enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                errorProgressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        noInternetLayout.setVisibility(View.GONE);
                        errorProgressBar.setVisibility(View.GONE);
                        // Read before the list null check, so a 200 response must carry
                        // paginate_data.
                        lastPage = response.body().data.paginate_data.last_page;
                        if (response.body().data.list != null) {
                            if (response.body().data.list.size() > 0) {
                                swipeRefreshLayout.setRefreshing(false);
                                // Old rows are cleared only when some exist, and isLastPage is
                                // reset so pagination can resume after a refresh.
                                if (adapter.getItemCount() > 0) {
                                    adapter.clearItems();
                                    adapter.notifyDataSetChanged();
                                    isLastPage = false;
                                }
                                // The cached items for this bucket code are emptied before the
                                // fresh page is added.
                                CacheManager.getInstance().clearBucketContents(bucketType);
                                for (BucketInnerContent item : response.body().data.list) {
                                    adapter.addItem(AppUtils.toBucketContentsData(context, bucketType, "1", item));
                                }

                                if (adapter.getItemCount() > 0) {
                                    adapter.setScreenName(screenName);
                                }

                                // For example, with last_page 3 on page 1, a placeholder row is
                                // added for the scroll listener to reach; with last_page 1,
                                // isLastPage is set and no placeholder appears.
                                if (currentPage < response.body().data.paginate_data.last_page) {
                                    adapter.addPlaceholderItem();
                                } else {
                                    isLastPage = true;
                                }
                                Log.v(tag, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + pageSize);
                            } else {
                                /*Empty View*/
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A body with a status other than 200 is treated like a connection
                        // failure, showing the layout with the retry button.
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int status, String message) {
                // A failed request falls back to the cache; the error layout and message appear
                // only when nothing is cached.
                shimmerLayout.stopShimmerAnimation();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (!loadCachedData()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Online, it shows the adapter's loader and fetches currentPage. Offline, it clears both
     * paging flags so a later scroll can trigger another attempt.
     */
    private void loadMore() {
        if (AppUtils.isNetworkAvailable(context)) {
            adapter.setShowLoader(true);
            noInternetLayout.setVisibility(View.GONE);
            fetchMoreItems();
        } else {
            adapter.setShowLoader(false);
            isLoading = false;
            isLastPage = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Appends page currentPage. The placeholder row is removed and isLoading cleared before the
     * body is checked, so every success response ends the load.
     */
    private void fetchMoreItems() {
        MainApiClient.getApiService().getMenuBucket("ARTIST_ID_PLACEHOLDER", "android",
                bucketId, AppConstants.ageRestriction, currentPage, pageSize, "1.0.6")
                .enqueue(new ApiResponseHandler<MenuBucket>() {
            @Override
            public void onSuccess(Response<MenuBucket> response) {
                adapter.removePlaceholderItem();
                isLoading = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            for (BucketInnerContent item : response.body().data.list) { //Add new Item
                                adapter.addItem(AppUtils.toBucketContentsData(context, bucketType, "1", item));
                            }
                            if (adapter.getItemCount() > 0) {
                                adapter.setScreenName(screenName);
                            }

                            // For example, on page 3 of 3 isLastPage becomes true and no new
                            // placeholder is added; on page 2 of 3 a placeholder is added for the
                            // next trigger.
                            if (currentPage < response.body().data.paginate_data.last_page) {
                                adapter.addPlaceholderItem();
                            } else {
                                isLastPage = true;
                            }
                        }
                    } else {
                        Toast.makeText(context,response.body().message,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context,response.message(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int status, String message) {
                // Only the loader is hidden; isLoading and the placeholder row are not changed
                // here.
                adapter.setShowLoader(false);
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Screen analytics are sent only when the fragment is currently visible and is
        // becoming visible to the user.
        if (isVisibleToUser && isVisible()) {
            // isVisible() is false until the fragment is added and its view is shown, so a hint
            // delivered before creation sends nothing.
            AppUtils.sendCrashTest(screenName);
            RazrApplication.firebaseAnalytics.setCurrentScreen(getActivity(), screenName, null /* class override */);
        }
    }

    /**
     * outputdata must be the adapter's list of BucketContentsData and position an index into it.
     * The item's code is overwritten with this bucket's code before use. viewId 0 previews a
     * photo, 1 plays a video, 2 saves a photo, and any other value is ignored.
     */
    @Override
    public void onResult(int viewId, int position, Object outputdata) {
        BucketContentsData obj = ((List<BucketContentsData>) outputdata).get(position);
        obj.code = bucketType;
        switch (viewId) {

            case 0: //Preview Photo
                // Taps that AppUtils reports as rapid repeats are dropped.
                if (!AppUtils.isRapidClick()) {
                    // Locked items (case-insensitive "true") open the purchase dialog for
                    // signed-in users; its result returns to contentPurchaseResponse with this
                    // same position.
                    if (obj.locked != null && obj.locked.equalsIgnoreCase("true")) {
                        if (SessionManager.getInstance().hasUserDetails()) {
                            AppUtils.showPurchaseContentDialog(context, obj, position, this);
                        } else {
                            AppUtils.showLoginPromptDialog(context);
                        }
                    } else if (obj.is_album != null && obj.is_album.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(context, AlbumActivity.class);
                        intent.putExtra("TITLE_ALBUM", obj.name);
                        intent.putExtra("BUCKET_ID", bucketId);
                        intent.putExtra("BUCKET_CODE", obj.code);
                        intent.putExtra("PARENT_ID", obj._id);
                        intent.putExtra("COINS", obj.coins);
                        startActivity(intent);
                    } else {
                        AppUtils.showBucketPreview(context, obj);
                        // The analytics label uses the item name and falls back to its _id when
                        // the name is null or empty.
                        if (obj.name != null && obj.name.length() > 0) {
                            AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + obj.name, "Viewed");
                        } else {
                            AppUtils.sendAnalyticsEvent(screenName, "View Photo : " + obj._id, "Viewed");
                        }
                    }
                }
                break;
            case 1: // Play video
                // This branch needs outputdata to be an ArrayList, not just a List, or the cast
                // throws.
                ArrayList<BucketContentsData> data =(ArrayList<BucketContentsData>) outputdata;
                ArrayList<VideoBucketContentsData> videoBeans = new ArrayList<VideoBucketContentsData>();
                // videoBeans ends up the same size as the adapter list, so get(position) below is
                // in range. Each entry is built from the matching list item.
                for (int i = 0; i < data.size(); i++) {
                    videoBeans.add(toVideoContent(data.get(i)));
                }

                if (!AppUtils.isRapidClick()) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        VideoBucketContentsData videoContent = videoBeans.get(position);
                        // A locked video whose partial_play_duration is 0 allows no preview, so it
                        // goes straight to purchase; a locked video with a nonzero partial
                        // duration falls through to playback. The comparison to "true" is
                        // case-sensitive here, and a non-numeric duration throws
                        // NumberFormatException.
                        if(videoContent.locked != null && videoContent.locked.equals("true") && videoContent.partial_play_duration != null && Long.parseLong(videoContent.partial_play_duration) == 0 ){
                            // Copies the fields of the converted video entry into a plain bucket
                            // item, because the purchase dialog takes BucketContentsData.
                            BucketContentsData asd = new BucketContentsData();
                            asd._id = videoContent._id;
                            asd.coins = videoContent.coins;
                            asd.code = bucketType;
                            asd.name = videoContent.name;
                            asd.bucket_id = videoContent.bucket_id;
                            asd.type = videoContent.type;
                            asd.caption = videoContent.caption;
                            asd.source = videoContent.source;
                            asd.created_at = videoContent.created_at;
                            asd.updated_at = videoContent.updated_at;
                            asd.date_diff_for_human = videoContent.date_diff_for_human;
                            asd.is_album = videoContent.is_album;
                            asd.commercial_type = videoContent.commercial_type;
                            asd.locked = videoContent.locked;
                            asd.like_count = videoContent.like_count;
                            asd.comment_count = videoContent.comment_count;
                            asd.duration = videoContent.duration;
                            AppUtils.showPurchaseContentDialog(context,asd ,position,this);
                        }else{
                            BucketContentsData item = new BucketContentsData();
                            item._id = videoContent._id;
                            item.code = bucketType;
                            item.video_url = videoContent.video_url;
                            item.video_cover = videoContent.video_cover;
                            item.embed_code = videoContent.embed_code;
                            item.player_type = videoContent.player_type;
                            // Falls back from name to caption and then to an empty string; for
                            // example, an empty name with caption "Sunset" gives "Sunset".
                            item.name = videoContent.name != null && videoContent.name.length() > 0 ? videoContent.name : videoContent.caption != null && videoContent.caption.length() > 0 ? videoContent.caption : "";
                            item.coins = videoContent.coins;
                            if (videoContent.is_album != null && videoContent.is_album.equalsIgnoreCase("true")) {
                                Intent intent = new Intent(context, AlbumActivity.class);
                                intent.putExtra("TITLE_ALBUM", item.name);
                                intent.putExtra("BUCKET_ID", bucketId);
                                intent.putExtra("BUCKET_CODE", bucketType);
                                intent.putExtra("PARENT_ID", item._id);
                                intent.putExtra("COINS",item.coins);
                                startActivity(intent);
                            } else if (Integer.parseInt(item.coins) > 0 && !SessionManager.getInstance().hasUserDetails()) {
                                AppUtils.showLoginPromptDialog(context);
                            } else {
                                // Without a video_url only the cover image is shown. Playback
                                // needs sign-in even for free videos, and the whole converted list
                                // goes to playVideo with the tapped position.
                                if (item.video_url != null) {
                                    if (SessionManager.getInstance().hasUserDetails()) {
                                        AppUtils.playVideo(context, item, videoBeans, position);
                                    } else {
                                        AppUtils.showLoginPromptDialog(context);
                                    }
                                } else {
                                    AppUtils.showImagePreview(context, item.video_cover);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2: // Save photo
                // Sign-in is judged here by a non-empty stored auth_token rather than by the
                // session details used in the other cases.
                if (UserPrefs.getInstance().getPreferences().getString("auth_token", "").length() > 0) {
                    // When this returns false, the tap does nothing more.
                    if (PermissionHelper.requestStoragePermissions(getActivity())) {
                        if (obj != null && obj.photo_cover != null && obj.photo_cover.length() > 0) {
                            // Locked photos go to purchase instead of being saved.
                            if (obj.locked != null && obj.locked.equals("true")) {
                                AppUtils.showPurchaseContentDialog(context, obj, position, this);
                            } else {
                                Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
                                AppUtils.saveImage(getActivity(), obj.photo_cover);
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    AppUtils.showLoginPromptDialog(context);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh2() {
        loadMore();
    }

    @Override
    public void contentPurchaseResponse(boolean isContentPurchased, int position) {
        if(isContentPurchased) {
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
        if(SessionManager.getInstance().isUserBucketEpu() && !SessionManager.getInstance().isMobileVerified()){
            Dialog mobDialog = new Dialog(context,R.style.DialogSlideAnimTwo);
            AppUtils.showMobileVerification(context, mobDialog, false,false, new AppUtils.StringCallback() {
                @Override
                public void onResult(String message) {
                    AppUtils.showSuccessToast(context,message);
                    // On verification success a "balanceUpdated" broadcast goes out, for any
                    // receiver registered for that action.
                    context.sendBroadcast(new Intent("balanceUpdated"));
                }
            });
        }
    }

    /**
     * Copies the item's fields into the video model, with the same name-to-caption fallback used
     * in onResult. partial_play_duration is copied because the play-video case checks it.
     */
    private VideoBucketContentsData toVideoContent(BucketContentsData obj) {
        VideoBucketContentsData item = new VideoBucketContentsData();
        item._id = obj._id;
        item.video_cover = obj.video_cover;
        item.embed_code = obj.embed_code;
        item.player_type = obj.player_type;
        item.name = obj.name != null && obj.name.length() > 0 ? obj.name : obj.caption != null && obj.caption.length() > 0 ? obj.caption : "";
        item.coins = obj.coins;

        item.artist_id = obj.artist_id;
        item.bucket_id = obj.bucket_id;
        item.type = obj.type;
        item.level = obj.level;
        item.caption = obj.caption;
        item.ordering = obj.ordering;
        item.status = obj.status;
        item.source = obj.source;
        item.created_at = obj.created_at;
        item.updated_at = obj.updated_at;
        item.date_diff_for_human = obj.date_diff_for_human;
        item.is_album = obj.is_album;
        item.commercial_type = obj.commercial_type;
        item.locked = obj.locked;
        item.photo_cover = obj.photo_cover;
        item.duration = obj.duration;
        item.video_url = obj.video_url;
        item.like_count = obj.like_count;
        item.comment_count = obj.comment_count;
        item.web_url = obj.web_url;
        item.web_label = obj.web_label;
        item.age_restriction = obj.age_restriction;
        item.is_commentbox_enable = obj.is_commentbox_enable;
        item.facebook_id = obj.facebook_id;
        item.childrenCount = obj.childrenCount;
        item.partial_play_duration = obj.partial_play_duration;

        return item;
    }
}
