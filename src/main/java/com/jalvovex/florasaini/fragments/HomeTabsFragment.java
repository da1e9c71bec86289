/*
 * Builds a home screen with a tab strip over a ViewPager, one page per session bucket whose code
 * maps to a known fragment type. It also manages a low-balance banner, an optional web-link icon,
 * and a horizontal list of upcoming video-call events that can lead into a call. onCreateView
 * binds the views, loadBuckets filters the session buckets, and populateFragments builds the pages
 * and drops buckets with no page. setupViewPager then wires the adapter and custom tab views and
 * runs the balance check. onResume pages through the events from page 1 and binds the list after
 * the last page; tapping an event runs date, time and permission checks, then requestAgoraKeys,
 * joinAgoraChannel and VideoCallActivity.
 */
package com.jalvovex.florasaini.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.activity.WalletActivity;
import com.jalvovex.florasaini.activity.WebLinkActivity;
import com.jalvovex.florasaini.adapters.FragmentArrayPagerAdapter;
import com.jalvovex.florasaini.adapters2.HomeFragment;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.googleplaybillinglibrary.ActivityPurchaseCoinsGPlayBillingLib;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.ContentDetailsPojo;
import com.jalvovex.florasaini.models.LoginModel;
import com.jalvovex.florasaini.models.LoginResponse;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import com.jalvovex.florasaini.models.agoramodel.AgoraMain;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.test.ThreadHelper;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.videocall.CenterSnapHelper;
import com.jalvovex.florasaini.videocall.SnackbarAdapter;
import com.jalvovex.florasaini.videocall.VideoCallActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The instance is retained across configuration changes, so fields outlive each view; buckets,
 * fragments and tabs share one index space that the page and tab listeners rely on.
 */
public class HomeTabsFragment extends Fragment {

    /**
     * After setupViewPager, tab i shows buckets.get(i) and pages fragments.get(i).
     */
    public TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton closeButton;
    private TextView rechargeButton;
    private TextView alertTitle;
    private RelativeLayout balanceAlertLayout;
    private ImageView ecommerceIcon;
    /**
     * Holds only buckets that produced a page, so its indexes match the pager's positions.
     */
    private ArrayList<BucketDetails> buckets;
    private FragmentArrayPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * Set only by the two-argument constructor; otherwise stays 0, so the pager opens on the first
     * page.
     */
    private int initialTabIndex;
    /**
     * Overwritten in onAttach and again in onCreate, so the constructor value is replaced once the
     * fragment is attached.
     */
    private Context hostContext;
    /**
     * The four request codes are 22, 23, 24 and 25 (audio, camera, read, write); each request
     * still asks for the whole permissions array.
     */
    private int audioPermissionCode = 22;
    private int cameraPermissionCode = audioPermissionCode + 1;
    private int readStoragePermissionCode = audioPermissionCode + 2;
    private int writeStoragePermissionCode = audioPermissionCode + 3;

    /**
     * Requested all together by checkPermission whenever any single one of them is missing.
     */
    private String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private RecyclerView videoCallList;
    /**
     * Accumulates events across pages; it is cleared only when a page-1 response arrives.
     */
    private ArrayList<ContentDetailsPojo> videoCallEvents = new ArrayList<>();
    /**
     * Page number sent by the next loadUpcomingEvents call; the success handler advances it while
     * more pages remain.
     */
    private int currentPage = 1;

    /**
     * Leaves initialTabIndex at 0 and hostContext unset until onAttach.
     */
    public HomeTabsFragment() {
        //keep empty constructor
    }

    public HomeTabsFragment(Context hostContext, int initialTabIndex) {
        this.initialTabIndex = initialTabIndex;
        this.hostContext = hostContext;
    }

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("FragmentCustomViewPager", "onCreate");

        // Keeps this instance through configuration changes, which is why onCreateView must clear
        // the lists it refills.
        setRetainInstance(true);

        hostContext = getActivity();

        buckets = new ArrayList<>();

        // A retained instance may already hold a list, so a new one is only created when none
        // exists.
        if (fragments == null) {

            fragments = new ArrayList<>();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_custom_view_pager, container, false);

        Log.d("FragmentCustomViewPager", "onCreateView");

        bindViews(view);

        // loadBuckets and populateFragments only append, so without these clears a rebuilt view
        // would duplicate every tab and page.
        buckets.clear();
        fragments.clear();

        // Order matters: buckets must be filled before populateFragments reads them, and bindViews
        // must run before setClickListeners dereferences the views.
        loadBuckets();

        populateFragments();

        setClickListeners();

        ThreadHelper.runAsyncOperation(() -> {

        });

        return view;
    }

    //endregion

    //region bindViews
    private void bindViews(View view) {

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.frag_pager);
        balanceAlertLayout = (RelativeLayout) view.findViewById(R.id.layoutBalanceAlert);
        closeButton = (ImageButton) view.findViewById(R.id.ibClose);
        rechargeButton = (TextView) view.findViewById(R.id.tvRecharge);
        alertTitle = view.findViewById(R.id.tvMsgTitle);
        ecommerceIcon = view.findViewById(R.id.ivEcommerce);
        videoCallList = view.findViewById(R.id.rv_video_call);

    }

    //endregion

    //region setClickListeners
    private void setClickListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {

                                               // Hides the banner only for the current view;
                                               // checkLowBalance can show it again on the next
                                               // rebuild.
                                               balanceAlertLayout.setVisibility(View.GONE);
                                           }
                                       }
        );


        rechargeButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {

                                                  balanceAlertLayout.setVisibility(View.GONE);

                                                  // A boolean resource chooses the recharge screen:
                                                  // the wallet activity when it is true, the
                                                  // coin-purchase activity otherwise.
                                                  if (hostContext.getResources().getBoolean(R.bool.paytm_build)) {
                                                      hostContext.startActivity(new Intent(hostContext, WalletActivity.class));
                                                  } else {
                                                      startActivity(new Intent(hostContext, ActivityPurchaseCoinsGPlayBillingLib.class));
                                                  }
                                              }
                                          }
        );

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Looks up the bucket by page position, which is valid because every remaining
                // bucket has exactly one page.
                AnalyticsTracker.trackUiClick(buckets.get(position).name);

                // The first and last pages have only one neighbour, so only that neighbour is
                // checked. With [home, directline, videos], selecting 0 sees directline at 1, and
                // selecting 2 sees directline at 1; both hide the keyboard.
                if (position < 1 || position >= buckets.size() - 1) {

                    if (position == 0 && buckets.get(position + 1).code.equals("directline")) {
                        AppUtils.hideKeyboard(HomeTabsFragment.this, true);
                    }

                    if (position == buckets.size() - 1 && buckets.get(position - 1).code.equals("directline")) {
                        AppUtils.hideKeyboard(HomeTabsFragment.this, true);
                    }

                } else {

                    // Middle pages check both neighbours, so the keyboard is hidden whenever a
                    // directline page is adjacent.
                    String leftTabKey = buckets.get(position - 1).code;
                    String rightTabKey = buckets.get(position + 1).code;

                    if (leftTabKey.equals("directline") || rightTabKey.equals("directline")) {
                        AppUtils.hideKeyboard(HomeTabsFragment.this, true);
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    //endregion

    //region populateFragments

    private void populateFragments() {

        if (buckets != null && buckets.size() > 0) {

            for (int i = 0; i <= buckets.size() - 1; i++) {

                // Each bucket is serialised with Gson and re-read as JSON only to test for a
                // "code" key. Gson omits null fields by default, so a bucket with a null code has
                // no key and is skipped before the switch.
                Gson gson = new Gson();

                String aJsonObject = gson.toJson(buckets.get(i));

                JSONObject jsonObject = null;

                try {

                    jsonObject = new JSONObject(aJsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Snapshot of the page count; if no case adds a page, the size is unchanged and
                // the bucket is removed below.
                int fragmentCount = fragments.size();

                if (jsonObject != null && jsonObject.has("code")) {

                    // Any code not listed here adds no page, so that bucket is dropped.
                    switch (buckets.get(i).code) {

                        case "home":

                            // The home page is created without its bucket.
                            fragments.add(HomeFragment.newInstance(null));

                            break;

                        case "directline":

                            fragments.add(DirectLineFragment.newInstance(buckets.get(i)));

                            break;

                        case "private-video-call":

                            fragments.add(PrivateCallFragment.newInstance(buckets.get(i)));

                            break;

                        // All of these codes share one generic bucket page type.
                        case "bodyholic":
                        case "polestar":
                        case "fitness-studio":
                        case "shows":
                        case "travel":
                        case "foodgasm":
                        case "behind-the-scenes":
                        case "shutter-up":
                        case "exclusive":
                        case "photos":
                        case "events":

                            fragments.add(new BucketFragment().newInstance(buckets.get(i)));

                            break;

                        case "social-life":

                            fragments.add(new MyLifeFragment().newInstance(buckets.get(i)));

                            break;

                        case "wardrobe":

                            fragments.add(WardrobeFragment.newInstance(buckets.get(i)));

                            break;

                        case "videos":

                            fragments.add(new VideoListFragment().newInstance(buckets.get(i)));

                            break;

                        case "shoutout":

                            fragments.add(CelebyteFragment.newInstance(buckets.get(i)));

                            break;
                    }
                }

                // A bucket that got no fragment is dropped so tabs stay aligned with pages.
                if (fragments.size() == fragmentCount) {
                    // Stepping i back makes the loop revisit the slot the next bucket shifted
                    // into. With [home, x, videos], x at 1 is removed, i returns to 0, and the
                    // loop then handles videos at 1.
                    buckets.remove(i);
                    i--;
                }

            }

            // Only reached with at least one bucket; with none there is no adapter, no tabs, and
            // no balance check.
            setupViewPager();

        }

    }


    //endregion

    //region setupViewPager
    private void setupViewPager() {

        try {

            // The child fragment manager makes the pages nested fragments owned by this one.
            pagerAdapter = new FragmentArrayPagerAdapter(getChildFragmentManager(),
                    fragments,
                    1);

            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            // Set before linking the tabs, so the tab strip picks up this position when it syncs
            // with the pager.
            viewPager.setCurrentItem(initialTabIndex);

            // Creates one tab per adapter page; setupTabs has to follow because it attaches custom
            // views to those tabs.
            tabLayout.setupWithViewPager(viewPager);

            setupTabs(tabLayout);

            // Added after the initial selection, so the first selected tab does not trigger this
            // listener, and the event list keeps its layout visibility until the tab changes.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    int tabPosition = tab.getPosition();

                    // The custom view was set by createTabView for this index.
                    View selectedView = tabLayout.getTabAt(tabPosition).getCustomView();

                    styleSelectedTab(selectedView);

                    // The event list appears only on the first tab, and only while the remote flag
                    // IsHomeVCEnabledAndroid is true.
                    if (tabPosition == 0) {
                        if (RazrApplication.remoteConfig.getBoolean("IsHomeVCEnabledAndroid")) {
                            videoCallList.setVisibility(View.VISIBLE);
                        } else {
                            videoCallList.setVisibility(View.GONE);
                        }
                    } else {
                        videoCallList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    int tabPosition = tab.getPosition();
                    View unSelectedView = tabLayout.getTabAt(tabPosition).getCustomView();
                    styleUnselectedTab(unSelectedView);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception ex) {
            // Any exception while wiring the pager is only printed, and checkLowBalance below
            // still runs.
            ex.printStackTrace();
        }

        checkLowBalance();
    }

    private void styleSelectedTab(View view) {
        ImageView tabIcon = view.findViewById(R.id.iv_tab_icon);
        TextView tabLabel = view.findViewById(R.id.tv_tab_name);
    }

    private void styleUnselectedTab(View view) {
        ImageView tabIcon = view.findViewById(R.id.iv_tab_icon);
        TextView tabLabel = view.findViewById(R.id.tv_tab_name);
    }

    /**
     * Runs only for a non-empty auth token. The banner title is replaced only when the remote
     * message is non-empty.
     */
    private void checkLowBalance() {
        if (SessionManager.getInstance().getAuthToken().length() > 0) {
            if (RazrApplication.remoteConfig.getString("low_balance_alert_msg").length() > 0)
                ViewHelper.setTextOrHide(alertTitle, RazrApplication.remoteConfig.getString("low_balance_alert_msg"));
            String lowBalance = RazrApplication.remoteConfig.getString("low_balance_alert_key");
            // An empty threshold leaves the banner's visibility untouched. Otherwise the balance
            // and threshold are parsed with Long.parseLong and compared strictly: with a threshold
            // of 50, a balance of 40 shows the banner and a balance of 50 hides it.
            if (lowBalance.length() > 0) {
                if (SessionManager.getInstance().getWalletBalance() != null && Long.parseLong(SessionManager.getInstance().getWalletBalance()) < Long.parseLong(lowBalance))
                    balanceAlertLayout.setVisibility(View.VISIBLE);
                else
                    balanceAlertLayout.setVisibility(View.GONE);
            }
            // The web icon is therefore set up only for logged-in users.
            setupWebLink();
        }
    }

    /**
     * Without isWebEnabled, the icon keeps its layout visibility and gets no click listener.
     */
    private void setupWebLink() {
        if (RazrApplication.remoteConfig.getBoolean("isWebEnabled")) {
            if (ecommerceIcon != null) {
                ecommerceIcon.setVisibility(View.VISIBLE);
                ecommerceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is read at click time, so later config values apply; with an
                        // empty URL the tap does nothing.
                        if (RazrApplication.remoteConfig.getString("web_url").length() > 0){
                            startActivity(new Intent(hostContext, WebLinkActivity.class)
                                    .putExtra("webURL", RazrApplication.remoteConfig.getString("web_url"))
                                    .putExtra("webTITLE", RazrApplication.remoteConfig.getString("web_label"))
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onPause() {

        super.onPause();
        Log.d("FragmentCustomViewPager", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("FragmentCustomViewPager", "onStop");
    }

    /**
     * Does nothing until an adapter is attached. Posting defers setCurrentItem until the pager's
     * queued work has run.
     */
    public void scrollToPage(final int position) {

        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position);
                }
            });

        }
    }

    @Override
    public void onDestroy() {

        // Dereferences viewPager without a null check, so it assumes onCreateView has already run.
        viewPager.setAdapter(null);

        super.onDestroy();

        Log.d("FragmentCustomViewPager", "onDestroy");
    }


    //endregion

    //region loadBuckets
    public void loadBuckets() {

        // Keeps session buckets in their order, dropping the codes ask, top-fans, music and
        // favourite. Appends without clearing; onCreateView clears buckets before calling it.
        if ((SessionManager.getInstance().getBuckets() != null) && (SessionManager.getInstance().getBuckets().size() > 0)) {

            // Appends in session order; each filtered code is compared against the bucket's code.
            for (int i = 0; i <= SessionManager.getInstance().getBuckets().size() - 1; i++) {

                if (!(SessionManager.getInstance().getBuckets().get(i).code.equals("ask"))
                        && !(SessionManager.getInstance().getBuckets().get(i).code.equals("top-fans"))
                        && !(SessionManager.getInstance().getBuckets().get(i).code.equals("music"))
                        && !(SessionManager.getInstance().getBuckets().get(i).code.equals("favourite"))) {

                    buckets.add(SessionManager.getInstance().getBuckets().get(i));

                }
            }
        }
    }

    //endregion

    //region getFragments
    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    //endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, which then sets hostContext again from getActivity.
        hostContext = context;
        Log.d("FragmentCustomViewPager", "onAttach");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        Log.d("FragmentCustomViewPager", "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Log.d("FragmentCustomViewPager", "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d("FragmentCustomViewPager", "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("FragmentCustomViewPager", "onResume");

        // Fetches again from page 1.
        if (RazrApplication.remoteConfig.getBoolean("IsHomeVCEnabledAndroid")) {
            // Each resume restarts the whole paged fetch, and the first page's response replaces
            // the list.
            loadPage(1);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Log.d("FragmentCustomViewPager", "onDestroyView");
        super.onDestroyView();

    }

    @Override
    public void onDetach() {

        Log.d("FragmentCustomViewPager", "onDetach");

        super.onDetach();

    }

    /**
     * Reads buckets by tab index, which relies on one tab per page per bucket. When the photo or
     * its thumb is null, the icon URL stays empty.
     */
    private void setupTabs(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            String tabName = buckets.get(i).name;

            String tabIconUrl = "";

            if (buckets.get(i).photo != null) {
                if (buckets.get(i).photo.thumb != null) {
                    tabIconUrl = buckets.get(i).photo.thumb;
                }
            }

            createTabView(i, tabIconUrl, tabName);
        }
    }

    private void createTabView(int tabIndex, String tabIconUrl, String tabName) {
        Log.d("FragmentCustomViewPager", "setTabs: " + tabIndex + ", tab name " + tabName + ", photo url " + tabIconUrl);
        // Inflated with no parent; styleSelectedTab and styleUnselectedTab later look up views in
        // it by the same ids.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_tab, null);
        ImageView tabIcon = customView.findViewById(R.id.iv_tab_icon);
        Glide.with(getContext()).load(tabIconUrl).into(tabIcon);
        TextView tabLabel = customView.findViewById(R.id.tv_tab_name);
        tabLabel.setText(tabName);

        tabLayout.getTabAt(tabIndex).setCustomView(customView);
    }

    /**
     * Used both to restart from page 1 and by the success handler to request the next page.
     */
    public void loadPage(int page) {
        currentPage = page;
        loadUpcomingEvents();
    }

    private void loadUpcomingEvents() {

        HashMap<String, String> companyData = new HashMap<>();
        // Only the page number and the fixed "upcoming" status are sent, together with the session
        // auth token.
        companyData.put("page", String.valueOf(currentPage));
        companyData.put("status", "upcoming");

        StreamApiClient.getApiService().getVideoCallEvents(SessionManager.getInstance().getAuthToken(), companyData)
                .enqueue(new ApiResponseHandler<LoginResponse>() {
            @Override
            public void onSuccess(Response<LoginResponse> response) {

                String TAG = "FragmentCustomViewPager";
                String message = "Upcoming Events Pagination Number $videoCallEventsCurrentPage";

                // A page-1 response starts a fresh list; later pages append to it.
                if (currentPage == 1) {
                    videoCallEvents.clear();
                }

                if (response.body().getData() != null) {

                    if (response.body().getData().getList() != null && !response.body().getData().getList().isEmpty()) {

                        videoCallEvents.addAll(response.body().getData().getList());

                        // Pages are chained one after another. With last_page 3: page 1 succeeds
                        // and calls loadPage(2), page 2 calls loadPage(3), and page 3 fails 3 < 3,
                        // so the list is bound. A page that returns an empty list stops the chain
                        // without binding.
                        if (currentPage < response.body().getData().getPaginate().last_page) {
                            currentPage++;
                            loadPage(currentPage);
                        } else {
                            // A new layout manager, snap helper and adapter are created each time
                            // a full run completes.
                            videoCallList.setLayoutManager(new LinearLayoutManager(hostContext, LinearLayoutManager.HORIZONTAL, false));

                            CenterSnapHelper snapHelper = new CenterSnapHelper();

                            snapHelper.attachToRecyclerView(videoCallList);

                            SnackbarAdapter snackbarAdapter = new SnackbarAdapter(hostContext, videoCallEvents, new ResultCallback2() {
                                @Override
                                public void onResult(int code, int internalCode, Object object) {
                                    // Only ContentDetailsPojo results start a call; the two int
                                    // codes are ignored.
                                    if (object instanceof ContentDetailsPojo) {
                                        ContentDetailsPojo videoCallTiming = (ContentDetailsPojo) object;
                                        startVideoCall(hostContext, videoCallTiming);
                                    }
                                }
                            });

                            videoCallList.setAdapter(snackbarAdapter);
                        }
                        // Logged for every non-empty page, including pages that only chain to the
                        // next one.
                        AppUtils.logApiEvent(TAG, message, "Success");
                    } else {
                        AppUtils.logApiEvent(TAG, message, "No data found");
                    }
                } else {
                    // A response without data shows the server message, or a generic string when
                    // that message is empty.
                    String msg = !TextUtils.isEmpty(response.body().getMessage())
                            ? response.body().getMessage() :
                            hostContext.getResources().getString(R.string.str_something_wrong);

                    AppUtils.showToast(hostContext, msg, 0);

                    AppUtils.logApiEvent(TAG, message, "Error : Null or not 200");
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                // A failed page-1 request also empties the list, though the adapter is not
                // notified.
                if (currentPage == 1) {
                    videoCallEvents.clear();
                }
                String TAG = "FragmentCustomViewPager";
                String message = "Upcoming Events Pagination Number $videoCallEventsCurrentPage";
                AppUtils.logApiEvent(TAG, message, msg);
                AppUtils.showToast(hostContext, msg, 0);
            }
        });
    }

    private void startVideoCall(Context context, ContentDetailsPojo videoCallTiming) {
        // Without a network, a toast is shown; for events whose type is not "private", nothing
        // happens at all.
        if (AppUtils.isNetworkAvailable(context)) {
            if ("private".equals(videoCallTiming.type)) {
                try {
                    SimpleDateFormat simpleDateFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date currentDate = Calendar.getInstance().getTime();
                    // The date string parses to the start of that day, so any moment before the
                    // event's day shows the toast and stops.
                    Date showDate = simpleDateFormatDate.parse(videoCallTiming.date);
                    if (currentDate.before(showDate)) {
                        String showNotJoinableMessage = "You can join video call 5 min before the schedule time";
                        AppUtils.showToast(hostContext, showNotJoinableMessage, 0);
                        return;
                    }
                    // Only the time of day is compared. The current time is formatted and
                    // re-parsed with the same pattern as the event time, so both land on the same
                    // base day, and the check applies whatever the event date.
                    SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm a");

                    // get the current time
                    Date curTime = simpleDateFormatTime.parse(simpleDateFormatTime.format(currentDate));

                    // 300000 ms is 5 minutes. At 10:57 the shifted time is 11:02, which is not
                    // before an 11:00 start, so the call may proceed; at 10:50 it is 10:55, so the
                    // toast is shown.
                    curTime.setTime(curTime.getTime() + 300000L); // add five minutes

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(curTime);

                    //get the call start time
                    Date startTime = simpleDateFormatTime.parse(videoCallTiming.time);
                    Calendar callStartTime = Calendar.getInstance();
                    callStartTime.setTime(startTime);

                    if (calendar.before(callStartTime)) {
                        String showNotJoinableMessage = "You can join video call 5 min before the schedule time";
                        AppUtils.showToast(hostContext, showNotJoinableMessage, 0);
                        return;
                    }
                } catch (Exception e) {
                    // A date or time that fails to parse only prints the error, and no call
                    // starts.
                    e.printStackTrace();
                    return;
                }
                // The && short-circuits, so the first missing permission requests all four and
                // stops. The call only proceeds on a later tap once all four report granted.
                if (checkPermission("android.permission.RECORD_AUDIO", audioPermissionCode)
                        && checkPermission("android.permission.CAMERA", cameraPermissionCode)
                        && checkPermission("android.permission.READ_EXTERNAL_STORAGE", readStoragePermissionCode)
                        && checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", writeStoragePermissionCode)) {
                    requestAgoraKeys(videoCallTiming);
                }
            }
        } else {
            AppUtils.showToast(context, getString(R.string.error_msg_no_internet), 0);
        }
    }

    private boolean checkPermission(String permission, int requestCode) {
        Log.i("Log", "checkSelfPermission $permission $requestCode");

        // Checks against hostContext but requests from the activity, using the full array and the
        // given code.
        if (androidx.core.content.ContextCompat.checkSelfPermission(hostContext, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Second step of the join flow: it reuses the key data from requestAgoraKeys and passes both
     * it and the event to VideoCallActivity.
     */
    private void joinAgoraChannel(AgoraData userToken, ContentDetailsPojo videoCallTiming) {
        HashMap<String, String> companyData = new HashMap<>();
        companyData.put("video_id", videoCallTiming._id);
        companyData.put("join_by", "customer");
        companyData.put("v", "1.0.6");
        companyData.put("platform", "android");
        companyData.put("product", "apm");

        StreamApiClient.getApiService().joinVideoCall(SessionManager.getInstance().getAuthToken(), "1.0.6", companyData)
                .enqueue(new ApiResponseHandler<LoginModel>() {
            @Override
            public void onSuccess(Response<LoginModel> response) {
                if (response.body() != null) {
                    // With an error flag but a null error_messages array, msg stays empty and the
                    // dialog shows no message.
                    if (response.body().error) {
                        String msg = "";
                        if (response.body().error_messages != null) {
                            if (response.body().error_messages.length > 0) {
                                msg = response.body().error_messages[0];
                            } else {
                                msg = hostContext.getResources().getString(R.string.str_something_wrong);
                            }
                        }
                        AppUtils.showAlertDialog(hostContext, "", msg, "OK");
                    } else {
                        // Reached only for a non-null, non-error response; a null body or a
                        // transport error does nothing visible.
                        VideoCallActivity.start(hostContext, userToken, userToken.agora_app_id, userToken.access_token, userToken.channel, userToken.customer_uid, videoCallTiming);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }


    private void requestAgoraKeys(ContentDetailsPojo videoCallTiming) {
        // Requests call keys for this event, customer and artist; a successful response feeds
        // straight into joinAgoraChannel.
        StreamApiClient.getApiService().getAgoraKeys(SessionManager.getInstance().getAuthToken(), videoCallTiming._id, videoCallTiming.customer_id, videoCallTiming.artist_id, "android", "1.0.6")
                .enqueue(new ApiResponseHandler<AgoraMain>() {
            @Override
            public void onSuccess(Response<AgoraMain> response) {

                // An error response shows a dialog with the first server message, or a generic
                // message when there are none.
                if (response.body().error) {
                    String msg = "";
                    msg = response.body().error_messages == null || response.body().error_messages.length == 0
                            ? hostContext.getResources().getString(R.string.str_something_wrong) : response.body().error_messages[0];
                    AppUtils.showAlertDialog(hostContext, "", msg, "OK");
                } else if (response.body() != null && response.body().data != null) {
                    joinAgoraChannel(response.body().data, videoCallTiming);
                } else {
                    // A response that is neither an error nor carrying data is shown as a toast
                    // and logged.
                    String msg = response.body().error_messages == null || response.body().error_messages.length == 0
                            ? hostContext.getResources().getString(R.string.str_something_wrong) : response.body().error_messages[0];
                    AppUtils.showToast(hostContext, msg, 0);
                    AppUtils.logApiEvent("Vc Adapter", "Agora Dynamic Keys API : ", "Failure : jsonObject null");
                }
            }

            @Override
            public void onError(int statusCode, String msg) {
                // Transport or status failures show the handler's message as a toast.
                AppUtils.showToast(hostContext, msg, 0);
                AppUtils.logApiEvent("FragmentCustomViewPager", "Agora Dynamic Keys API : ", "Failure : ${msg}");
            }
        });
    }
    //endregion
}
