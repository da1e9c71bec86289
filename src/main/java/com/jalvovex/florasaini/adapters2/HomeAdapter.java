/*
 * Builds the home screen's vertical list from BucketInnerContent rows: a banner row holds a paged
 * carousel, a content row holds a titled horizontal list, and a row with a null type is the
 * load-more footer. HomeFragment feeds rows one at a time, and each add or removal sends its own
 * notify call. Taps from the banner pager or from a row's DashboardContentAdapter go to
 * openContent, which fetches the content's details, then plays a video, shows a photo preview or
 * offers a purchase, depending on its coin price. pendingHolder and selectedIndex carry a tapped
 * inner item across that request, so resetSelection can refresh it once a purchase dialog reports
 * back.
 */
package com.jalvovex.florasaini.adapters2;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.HomeScreen;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.listeners.ContentClickListener;
import com.jalvovex.florasaini.listeners.Refreshable;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.Notification;
import com.jalvovex.florasaini.models.sqlite.BucketContentsData;
import com.jalvovex.florasaini.models.sqlite.VideoBucketContentsData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.NotificationPreviewDialog;
import com.razrcorp.customui.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BucketInnerContent> items;
    private Context context;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the
     * footer uses 4.
     */
    private final int VIEW_TYPE_BANNER = 0;
    private final int VIEW_TYPE_CONTENT = 1;
    private final int VIEW_TYPE_PROGRESS = 4;
    private Refreshable listener;
    /**
     * Decides how the footer looks in bindLoadMoreHolder: true shows the spinner, false shows the
     * retry layout.
     */
    private boolean showLoadMore = true;
    /**
     * Label sent with analytics events; it stays null until setScreenTitle is called.
     */
    private String screenTitle;
    private final String ARTIST_TYPE = "artist";
    /**
     * Matched case-sensitively against item.type when binding and when choosing view types.
     */
    private final String CONTENT_TYPE = "content";
    private final String BANNER_TYPE = "banner";
    /**
     * Created on the first showProgress call and reused for every later request.
     */
    private ProgressDialog progressDialog;
    /**
     * sourceLabel goes into the data of each played video; sourceKey and bucketKey go into every
     * BucketContentsData built from rows.
     */
    String sourceLabel;
    String sourceKey;
    String bucketKey;
    /**
     * Callback and parent index saved when an inner item is tapped; null and -1 mean nothing is
     * pending. resetSelection uses them once and then clears both.
     */
    private DashboardContentAdapter.PositionCallback pendingHolder;
    private int selectedIndex = -1;



    /**
     * Starts empty, so rows arrive only through addItem and its callers. Stable ids are switched
     * on here, and getItemId supplies them.
     */
    public HomeAdapter(Refreshable listener, Context context, String sourceKey, String bucketKey, String sourceLabel) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
        this.bucketKey = bucketKey;
        this.sourceKey = sourceKey;
        this.sourceLabel = sourceLabel;
        setHasStableIds(true);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private ViewPager bannerPager;
        private CirclePageIndicator bannerIndicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerPager = itemView.findViewById(R.id.vp_multi_photo);
            bannerIndicator = itemView.findViewById(R.id.cpi_multi_photo);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView viewAllView;
        private RecyclerView contentList;
        private View spacerView;
        private CardView cardView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_title);
            viewAllView = itemView.findViewById(R.id.txt_view_all);
            contentList = itemView.findViewById(R.id.recycler_content);
            cardView = itemView.findViewById(R.id.linear_row_parent);
            spacerView = itemView.findViewById(R.id.mSpace);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar loadMoreProgress;
        private LinearLayout errorLayout;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            errorLayout =  itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_errorlayout);
            errorLayout.setVisibility(View.GONE);
            loadMoreProgress = itemView.findViewById(com.fans.florasainiapp.R.id.loadmore_progress);
            loadMoreProgress.setVisibility(View.GONE);
            // Tapping the retry layout asks the Refreshable given to the constructor to reload
            // through onRefresh2.
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRefresh2();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout; any code other than banner or progress gets the
        // content layout.
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_banner_view, parent, false));
            case VIEW_TYPE_CONTENT:
                return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_hotcontent_items, parent, false));
            case VIEW_TYPE_PROGRESS:
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_progress_layout, parent, false));
            default:
                return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_hotcontent_items, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items != null) {
            BucketInnerContent item = items.get(position);
            // A null type marks the footer; the cast holds because getItemViewType maps the same
            // null type to VIEW_TYPE_PROGRESS.
            if (item.type == null) {
                bindLoadMoreHolder((LoadMoreViewHolder) holder, position);
            } else {

                switch (item.type) {
                case BANNER_TYPE:
                    bindBannerHolder((BannerViewHolder) holder, position);
                    break;
                case CONTENT_TYPE:
                    bindContentHolder((ContentViewHolder) holder, position, CONTENT_TYPE);
                    break;
                // Any other non-null type, such as artist, gets a content holder from
                // getItemViewType but is not bound here.
                default:
                    break;

                }
            }
        }
    }

    private void bindBannerHolder(BannerViewHolder holder, int position) {
        List<BucketContentsData> bannerItems = new ArrayList<>();

        for (BucketInnerContent bannerItem : items.get(position).banners) {
            BucketContentsData item = AppUtils.buildBucketContentsData(context, bucketKey, sourceKey, bannerItem._id, bannerItem);
            // Each banner's value replaces its _id, so in the tap handler _id is the content id
            // for video and photo banners and the link for webview banners.
            item._id = bannerItem.value;
            bannerItems.add(item);
        }

        holder.bannerPager.setAdapter(new BannerPagerAdapter(context, bannerItems, new ResultCallback2() {
            @Override
            public void onResult(int position, int id, Object extra) {
                try {
                    // Guests get the login dialog instead of any action; the check runs when the
                    // banner is tapped, not when it is bound.
                    if (SessionManager.getInstance().hasUserDetails()) {
                        if (extra != null) {
                            BucketContentsData item = (BucketContentsData) extra;

                            if (item != null && item.type != null) {
                                // Dispatch depends on the banner's type string; unknown types do
                                // nothing.
                                switch (item.type) {
                                    case "video":
                                        if (item._id != null) {
                                            AppUtils.sendAnalyticsEvent(screenTitle, "View Video: " + item._id, "Viewed");
                                            openContent(item);
                                        }
                                        break;
                                    case "webview":
                                        if (item._id != null && item.name != null) {
                                            AppUtils.sendAnalyticsEvent(screenTitle, "Webview : " + item._id, "Viewed");
                                            // Opens _id, which holds the banner value, as the
                                            // link, with name as its title.
                                            AppUtils.openWebLink(context, item._id, item.name);
                                        }
                                        break;
                                    case "greeting":
                                        ((HomeScreen) context).showShoutoutFragment();
                                        break;
                                    case "live":
                                        ((HomeScreen) context).openLiveRoom();
                                        break;
                                    case "photo":
                                        if (item._id != null) {
                                            AppUtils.sendAnalyticsEvent(screenTitle, "View Photo: " + item._id, "Viewed");
                                            openContent(item);
                                        }
                                        break;
                                    case "directline":
                                        BucketDetails bucket = new BucketDetails();
                                        // Inside this case item.type is non-null, so the bucket
                                        // code is the type string itself, directline.
                                        bucket.code = item.type != null ? item.type : "directline";
                                        bucket.name = item.name != null ? item.name : "directline";

                                        ((HomeScreen) context).onResult(0, 0,bucket);
                                        break;
                                    case "private_video_call":
                                    case "private-video-call":
                                        BucketDetails bucket2 = new BucketDetails();
                                        // The code keeps whichever spelling matched, underscore or
                                        // hyphen, and HomeScreen receives it unchanged.
                                        bucket2.code = item.type != null ? item.type : "private-video-call";
                                        bucket2.name = item.name != null ? item.name : "video call";

                                        ((HomeScreen) context).onResult(0, 0,bucket2);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                    } else {
                        AppUtils.showLoginDialog(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        // The indicator is attached after the pager has its new adapter, so it reads the new page
        // count.
        holder.bannerIndicator.setViewPager(holder.bannerPager);
    }

    private void bindContentHolder(ContentViewHolder holder, final int position, String type) {
        // A new horizontal layout manager on every bind replaces the one a recycled holder
        // carried.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.contentList.setLayoutManager(layoutManager);

        holder.titleView.setText(this.items.get(position).name);

        // This local list shadows the items field; this.items and HomeAdapter.this.items still
        // mean the adapter's rows.
        List<BucketContentsData> items = new ArrayList<>();
        for (BucketInnerContent innerContent : this.items.get(position).contents) {
            BucketContentsData item = AppUtils.buildBucketContentsData(context, bucketKey, sourceKey, innerContent._id, innerContent);
            items.add(item);
        }

        if (this.items.get(position).bucket != null) {

            // View all appears only when the session holds this bucket's code; a click passes a
            // BucketDetails copy of code, _id and name to HomeScreen.
            if(SessionManager.getInstance().hasBucketCode(this.items.get(position).bucket.code)) {
                holder.viewAllView.setVisibility(View.VISIBLE);
                holder.viewAllView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {

                        BucketDetails bucket = new BucketDetails();
                        // Looks up the row, at click time, by the position captured when the row
                        // was bound.
                        bucket.code = HomeAdapter.this.items.get(position).bucket.code;
                        bucket._id = HomeAdapter.this.items.get(position).bucket._id;
                        bucket.name = HomeAdapter.this.items.get(position).bucket.name;
                        ((HomeScreen) context).onResult(0, 0,bucket);

                    }
                });
            }
            else
            {
                holder.viewAllView.setVisibility(View.GONE);
            }

            // Bucket code photos, in any letter case, gives the inner adapter view type 1; every
            // other code, or a missing bucket code, gives 0.
            int viewType = getBucketViewType(this.items.get(position));

            DashboardContentAdapter adapter = new DashboardContentAdapter(context, viewType, items, new ContentClickListener() {
                @Override
                public void onContentClick(int index, int parentid, BucketContentsData item, DashboardContentAdapter.PositionCallback  callback) {
                    if (SessionManager.getInstance().hasUserDetails()) {
                        if (item != null) {
							
							// Saved for resetSelection after a purchase dialog reports back; a
							// later tap overwrites any pair that was not yet used.
							pendingHolder = callback;
							selectedIndex = parentid;
							openContent(item);
                        }
                    } else {
                        AppUtils.showLoginDialog(context);
                    }
                }
            });

            holder.contentList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // A row without a bucket gets no inner list and no View all, and the listener and
            // adapter left on a recycled holder are cleared.
            holder.viewAllView.setVisibility(View.GONE);
            holder.viewAllView.setOnClickListener(null);
            holder.contentList.setAdapter(null);
        }
    }

    private void bindLoadMoreHolder(LoadMoreViewHolder holder, int position) {
        if (showLoadMore) {
            holder.errorLayout.setVisibility(View.GONE);
            holder.loadMoreProgress.setVisibility(View.VISIBLE);
        } else {
            holder.loadMoreProgress.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the casts in onBindViewHolder: null is the footer, banner is the
        // carousel, and everything else is content.
        if (items.get(position).type == null)
            return VIEW_TYPE_PROGRESS;
        if (items.get(position).type.equals(BANNER_TYPE)) {
            return VIEW_TYPE_BANNER;
        }
        return VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addLoadMore() {
        // The empty row counts as a footer only while its type is null.
        addItem(new BucketInnerContent());
    }

    public void addItem(BucketInnerContent item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public BucketInnerContent getItem(int position) {
        return items.get(position);
    }

    public void clearItems() {
        // Removes row 0 repeatedly, each time with its own removal notice, until no rows remain;
        // an empty list does nothing.
        while (getItemCount() > 0) {
            removeItem(getItem(0));
        }
    }

    public void addItems(List<BucketInnerContent> items) {
        for (BucketInnerContent item : items) {
            addItem(item);
        }
    }

    public void removeItem(BucketInnerContent item) {
        // indexOf finds the first match, and only that match is removed; an item that is not in
        // the list is ignored.
        int position = items.indexOf(item);
        if (position > -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    private void openContent(final BucketContentsData item) {
        // The shared progress dialog stays up during the request, and both callbacks hide it
        // before doing anything else.
        showProgress();
        MainApiClient.getApiService().getContentDetails(item._id, "YOUR_ARTIST_ID", "android", "1.0.6").enqueue(new ApiResponseHandler<Notification>() {
            @Override
            public void onSuccess(Response<Notification> response) {
                hideProgress();
                // A missing body, a status other than 200, missing data or missing content each
                // ends in a toast with the server's message; a missing body shows the HTTP message
                // instead.
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {
                                BucketContentsData content = AppUtils.toBucketContentsData(context, item.code, "", response.body().data.content);
                                // Priced content opens only if it was already bought, and
                                // otherwise the purchase dialog appears; a coins value of 0 or an
                                // unparsable one takes the free branch below.
                                if (parseCoins(content.coins) > 0) {
                                    if (AppUtils.isContentPurchased(content._id)) {
                                        // Only video and photo types open anything; other types do
                                        // nothing.
                                        if ("video".equalsIgnoreCase(content.type)) {
                                            playVideo(response, content);
                                        } else if ("photo".equalsIgnoreCase(content.type)) {
                                            NotificationPreviewDialog dialog = new NotificationPreviewDialog(context, AppUtils.toBucketContentsData(null, content.code, "1", response.body().data.content), (isLiked, viewCount) -> {
                                            });
                                            dialog.show();
                                        }
                                    } else {
                                        // The purchase dialog's result goes to resetSelection,
                                        // which refreshes the tapped inner item.
                                        AppUtils.showPurchaseContentDialog(context, content, 0, (isLiked, viewCount) -> resetSelection(isLiked, viewCount));
                                    }
                                } else {
                                    if ("video".equalsIgnoreCase(content.type)) {
                                        playVideo(response, content);
                                    } else if ("photo".equalsIgnoreCase(content.type)) {
                                        NotificationPreviewDialog dialog = new NotificationPreviewDialog(context, AppUtils.toBucketContentsData(null, content.code, "1", response.body().data.content), (isLiked, viewCount) -> {
                                        });
                                        dialog.show();
                                    }
                                }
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
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String message) {
                hideProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
	
	
	private void resetSelection(boolean isLiked, int viewCount) {
        // Needs both a saved callback and an index; after a banner tap, for example, neither was
        // set, so nothing happens.
        if (pendingHolder == null || selectedIndex == -1)
            return;

        pendingHolder.onItemChanged(selectedIndex);

        // Clearing both after the single notice turns a repeated result into a no-op.
        pendingHolder = null;
        selectedIndex = -1;
    }

    private void playVideo(Response<Notification> response, BucketContentsData content) {
        Notification notification = response.body();

        // Each missing level ends the method without playing; otherwise a one-item list is played
        // from index 0.
        if (notification == null)
            return;

        if (notification.data == null)
            return;

        if (notification.data.content == null)
            return;

        VideoBucketContentsData dContent = AppUtils.toVideoBucketContentsData(notification.data.content, sourceLabel, context);
        dContent.partial_play_duration = "0";
        ArrayList<VideoBucketContentsData> detailedList = new ArrayList<>();
        detailedList.add(dContent);
        AppUtils.playVideo(context, content, detailedList, 0);
    }

    private int parseCoins(String coins) {
        int value = 0;
        // Example: "25" gives 25 and takes the paid path, while null, "" or "abc" make parseInt
        // throw, the error is logged and 0 is returned, which takes the free path.
        try {
            value = Integer.parseInt(coins);
        } catch (Exception e) {
            Log.d("HomeAdapter", e.getLocalizedMessage());
        }
        return value;
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(context.getString(R.string.str_please_wait));
        }
        // Showing the dialog only when it is hidden lets back-to-back requests share one dialog;
        // because it is cancelable, the user can close it early.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Does nothing if the dialog was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private int getBucketViewType(BucketInnerContent item) {
        if (item.bucket != null && item.bucket.code != null) {
            switch (item.bucket.code.toLowerCase()) {
                case "photos":
                    return 1;
                default:
                    return 0;
            }
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the rows' positions; setHasStableIds in the constructor makes RecyclerView use
        // them.
        return position;
    }
}
