package com.jalvovex.florasaini.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.adapters.FansAdapter;
import com.jalvovex.florasaini.adapters.NavMenuAdapter;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.PrefsHelper;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.fragments.CelebyteFragment;
import com.jalvovex.florasaini.fragments.DirectLineFragment;
import com.jalvovex.florasaini.fragments.HomeTabsFragment;
import com.jalvovex.florasaini.fragments.MenuFragment;
import com.jalvovex.florasaini.fragments.WardrobeFragment;
import com.jalvovex.florasaini.listeners.PurchaseResponseListener;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.livestatus.LiveStatusAsyncTask;
import com.jalvovex.florasaini.livestatus.LiveStatusAsyncWithProgress;
import com.jalvovex.florasaini.livestreaming.activity.LiveRoomActivity;
import com.jalvovex.florasaini.models.ArtistConfig;
import com.jalvovex.florasaini.models.BucketDetails;
import com.jalvovex.florasaini.models.BucketInnerContent;
import com.jalvovex.florasaini.models.Data;
import com.jalvovex.florasaini.models.FansList;
import com.jalvovex.florasaini.models.FansListResponse;
import com.jalvovex.florasaini.models.HomePageResponse;
import com.jalvovex.florasaini.models.Likes;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.MenuBucket2;
import com.jalvovex.florasaini.models.MsgType;
import com.jalvovex.florasaini.models.ResponseData;
import com.jalvovex.florasaini.models.Reward;
import com.jalvovex.florasaini.models.TopFanBean;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.models.agoramodel.AgoraMain;
import com.jalvovex.florasaini.models.sqlite.TopFansLeaderboard;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.BackupApiClient;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.test.TestWalletActivity;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.ApiRequests;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.utils.CustomerBucketUpdater;
import com.jalvovex.florasaini.utils.ImageHelper;
import com.jalvovex.florasaini.utils.LiveEventDialog;
import com.jalvovex.florasaini.utils.StoryViewer;
import com.jalvovex.florasaini.utils.UpcomingEventsFetcher;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.RippleBackground;
import com.razrcorp.customui.SpacingItemDecoration;

import dm.audiostreamer.AudioStreamingReceiver;
import dm.audiostreamer.AudioStreamingService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Implements three callback roles. View.OnClickListener receives taps on the fixed drawer rows and
 * the retry text. ResultCallback2 receives taps on the bucket rows built by NavMenuAdapter,
 * through onResult. PurchaseResponseListener is called back after a purchase flow, through
 * contentPurchaseResponse.
 */
public class HomeScreen extends AppCompatActivity implements View.OnClickListener, ResultCallback2, PurchaseResponseListener {

    /**
     * Staged from outside before this screen is created. onCreate reads it only when rewardPending
     * is true, clears the flag and passes the reward to handleReward, so a staged reward is shown
     * at most once.
     */
    public static Reward reward;
    public static boolean rewardPending = false;
    /**
     * Set at the start of initViews. getInstance returns whichever HomeScreen last ran initViews,
     * or null if none has.
     */
    public static HomeScreen instance;
    public boolean dismissEnabled = false;
    public DrawerLayout drawerLayout;
    public RippleBackground liveRipple;
    ActionBarDrawerToggle drawerToggle;
    Dialog dialog;
    public static int sequenceNumber;

    private final String logTag = "HomeScreen.class";
    private TextView retryMessage;
    private MenuFragment homeFragment;
    private Context context;
    private Toolbar toolbar;
    private LoadingDialog2 loadingDialog;
    /**
     * Holds the bucket list only after fetchMenuBuckets receives a non-empty list, and onDestroy
     * sets it back to null. A tap on the retry text uses null here to choose between loading
     * buckets again and showing the menu fragment.
     */
    private static ArrayList<BucketDetails> bucketList;
    private RecyclerView navRecycler;
    private LinearLayoutManager navLayoutManager;

    private LinearLayout greetBanner;
    private ImageView greetDismiss;
    private ProgressBar greetProgress;
    private ImageView greetImage;
    private TextView greetTitle, bannerLabel;
    private ConfettiManager confettiView;
    private RelativeLayout greetBackground;
    private ImageView ecommerceIcon;
    private FloatingActionButton uploadFab;
    private View balanceHeader, loginLayout, logoutLayout, homeLayout, inviteLayout, settingsLayout;
    private ImageView fanIcon;
    private BucketInnerContent upcomingEvent;
    private LinearLayout coinsLayout;
    private TextView balanceValue;
    /**
     * True while the last liveHandler message reported a live event. The ripple tap then goes
     * straight to openLiveRoom, and fetchMenuBuckets leaves the live look in place instead of
     * switching to the story look.
     */
    private boolean eventActive;
    private StoryViewer streamController;
    private View ordersLayout;
    /**
     * Set by loadArtistConfig when the server asks for a forced update. Every onResume calls
     * checkForceUpdate while it is true, and that call clears it once the server version is no
     * longer above 17.
     */
    private boolean forceUpdate;
    /**
     * -1 means no drawer row is highlighted. selectNavItem compares new ids against this value,
     * and resetNavItem skips -1.
     */
    private int selectedNavId = -1;
    /**
     * An empty string stands for a logged-out user. Later code tests length() > 0 rather than
     * null, so this field must be non-null before loadHomeData runs.
     */
    private String authToken;
    private NavMenuAdapter bucketAdapter;
    private DisplayImageOptions imageOptions;
    private Typeface poppinsTypeface;
    private ProgressBar userImageProgress, coinsProgress;
    private LinearLayout lastSeenLayout;
    private FansListResponse topFanResponse;
    private ArrayList<TopFansLeaderboard> topFansList;
    private FansAdapter topFansAdapter;
    private RecyclerView topFansRecycler;
    private LinearLayoutManager topFansLayoutManager;
    private TextView viewMoreTopFans;
    private ImageView navLogo, headerBackground, profileArrow, balanceArrow, homeArrow, loginArrow, logoutArrow, inviteArrow, settingsArrow, logoutIcon, loginIcon, homeIcon, inviteIcon, settingsIcon, ordersIcon, ordersArrow;
    private TextView loginTextView, myOrdersTextView, homeTextView, profileTextView, giftsTextView, inviteTextView, webLabelView, settingsTextView, balanceTextView, lastVisitView;
    private TextView versionView, logoutTextView;
    public static TextView userNameView, xpCountView, userEmailView;
    public static CircleImageView userImage, liveCelebImage;
    private UserData userData;
    public static String fanOfMonthId;
    private ArtistConfig artistConfig;
    /**
     * Tab index that showFragment scrolls the tab fragment to when that fragment is already added.
     * selectTab and the default bucket branch of onResult write it.
     */
    private int currentTab = 0;
    private HomeTabsFragment tabFragment;
    /**
     * Taken when the activity object is constructed, before onCreate. showFragment runs all of its
     * transactions through this manager.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    public static NavigationView navigationView;
    /**
     * The fragment currently shown in fragment_container. The next showFragment call hides it.
     */
    private Fragment currentFragment;
    /**
     * Pixel size of the default display, written in onCreate before any view setup.
     */
    public static int screenHeight, screenWidth;
    private String screenName = "HomeScreen";
    private boolean loadingEvent;
    /**
     * Set from outside through setDirectLinePending. onStop logs a cancelled direct line message
     * when it is still true, then clears it.
     */
    private boolean directLinePending;
    /**
     * Filled by joinLiveRoom when the token request returns a non-empty rtm_token. Both start as
     * empty strings.
     */
    public static String rtmToken = "";
    public static String customerId = "";
    public static HomeScreen getInstance() {
        return instance;
    }

    public RippleBackground getLiveRipple() {
        return liveRipple;
    }

    /**
     * Window features must be requested before content is set, so requestWindowFeature comes first
     * here. After that the order matters: initViews reads authToken, and loadHomeData calls
     * authToken.length(), which would fail on the still-null field if loadHomeData ran first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Log.d("HomeScreen.class", "onCreate() called");
        // Kept as a field because the anonymous callbacks below use it as their Context.
        context = this;

        AppUtils.setStatusBarColor2(context);

        // Users the session does not mark as internal get FLAG_SECURE. Android then keeps the
        // window out of screenshots and away from non-secure displays.
        if (!SessionManager.getInstance().isInternalUser()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_home_screen);
        initImageOptions();

        DisplayMetrics outSize = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outSize);
        screenHeight = outSize.heightPixels;
        screenWidth = outSize.widthPixels;

        // setupDrawer uses drawerLayout and toolbar, which are bound here, so initViews must run
        // before it.
        initViews();
        setupDrawer();

        fetchRemoteConfig();

        loadHomeData();

        // Registers the device at most once an hour: 1000 * 60 * 60 is 3,600,000 ms. With no
        // stored last_login_time the default 0 makes the difference the whole epoch time, so the
        // first launch registers. A launch 30 minutes (1,800,000 ms) after the stored time skips
        // registration.
        if (System.currentTimeMillis() - UserPrefs.getInstance().getPreferences().getLong("last_login_time", 0) > 1000 * 60 * 60) {
            checkLoginSession();
        }

        printKeyHash();

        // The flag is cleared before the dialog is shown, so a reward staged once appears only on
        // this creation.
        if (rewardPending) {
            rewardPending = false;
            handleReward(reward);
        }

        CustomerBucketUpdater.getInstance().updateCustomerBucketIfNeeded();
    }

    /**
     * Fetches remote config with a one-hour cache, or with no cache in developer mode so that
     * every call reaches the server. When the fetch succeeds, a true isServerUnderMaintenance
     * shows the maintenance dialog with serverMessage and ends there, leaving the fetched values
     * unactivated. Otherwise the values are activated, running confetti is stopped, and the
     * promotion banner loads when is_promotion_enable is true. A failed fetch does nothing, and
     * exceptions thrown while setting up the fetch are printed.
     */
    private void fetchRemoteConfig() {
        try {
            long cacheExpiration = 3600; // 1 hour in seconds.
            if (RazrApplication.remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }
            RazrApplication.remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {

                                if (RazrApplication.remoteConfig.getBoolean("isServerUnderMaintenance")) {
                                    String message = RazrApplication.remoteConfig.getString("serverMessage");
                                    AppUtils.showMaintenanceDialog(context, message);
                                } else {

                                    // After config data is successfully fetched, it must be activated before newly fetched
                                    // values are returned.
                                    RazrApplication.remoteConfig.activateFetched();
                                    // Stops confetti left over from an earlier banner before
                                    // loadHolidayOffer can start new confetti.
                                    if (confettiView != null) {
                                        confettiView.terminate();
                                    }

                                    if (RazrApplication.remoteConfig.getBoolean("is_promotion_enable")) {
                                        loadHolidayOffer();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Builds the Universal Image Loader options that showUserProfile uses for the drawer avatar.
     * Images are cached in memory and on disk, and decoded as RGB_565 (2 bytes per pixel, against
     * 4 for ARGB_8888). They fade in over 100 ms, and EXIF orientation is honoured.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    /**
     * Stores the current time as last_login_time before registering, so the one-hour check in
     * onCreate counts from this call. The device is registered with whatever auth_token is stored,
     * whether empty or not, and any exception is printed.
     */
    public void checkLoginSession() {
        try {
            authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
            UserPrefs.getInstance().getPreferences().edit().putLong("last_login_time", System.currentTimeMillis()).apply();
            if (authToken.length() > 0) {
                registerDevice(authToken);
            } else {
                registerDevice(authToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the current FCM token from FirebaseInstanceId, which can be null before a token
     * exists. It also records the segment number from PrefsHelper as text in
     * AppConstants.segmentId.
     */
    private void registerDevice(final String authToken) {
        final String fcmId = FirebaseInstanceId.getInstance().getToken();
        // sendDeviceRegistration reads the FCM token back from AppConstants.fcmToken, so the
        // token has to be stored there first.
        AppConstants.fcmToken = fcmId;
        AppConstants.segmentId = String.valueOf(PrefsHelper.getSegment(getApplicationContext()));
        Log.d("sh", "fcm_id " + fcmId);
        sendDeviceRegistration(authToken);
    }

    /**
     * Posts platform, device id, FCM token and the topic_id string resource to updateDeviceInfo,
     * with the fixed version string 1.0.6. The concatenation "" + id turns a null device id into
     * the text null. On success the callback only reads status_code into a local, and errors are
     * ignored.
     */
    private void sendDeviceRegistration(String authToken) {
        String segment = AppConstants.fcmToken;

        HashMap<String, String> data = new HashMap<>();
        data.put("platform", "android");
        data.put("device_id", "" + AppUtils.getDeviceId());
        data.put("fcm_id", segment);
        data.put("topic_id", getString(R.string.topic_id));
        StreamApiClient.getApiService().updateDeviceInfo(authToken, data, "1.0.6").enqueue(new ApiResponseHandler<Likes>() {
            @Override
            public void onSuccess(Response<Likes> response) {
                if (response.body() != null) {
                    int statusCode = response.body().status_code;
                }
            }


            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * On first creation artistConfig is null, so the config request runs and the deep link and
     * bucket steps follow from its callback. The else branch applies a config this instance
     * already holds, without a new request. The customer profile is fetched only when a token is
     * stored.
     */
    private void loadHomeData() {
        loadTopFans();
        if (artistConfig == null) {
            loadArtistConfig();
        } else {
            handleDeeplink();
            bindBucketList();
            applyArtistConfig(artistConfig);
        }

        if (authToken.length() > 0) {
            refreshCustomer();
        }
    }

    /**
     * Binds every view, registers click handlers and reads the stored auth token. instance is
     * assigned first, so getInstance returns this activity from here on.
     */
    private void initViews() {
        instance = this;
        homeFragment = new MenuFragment();
        dialog = new Dialog(context, R.style.DialogSlideAnimTwo);

        greetBackground = (RelativeLayout) findViewById(R.id.view_greet_back);
        initGreetBanner();

        loadingDialog = new LoadingDialog2(context, "Loading...");
        // The retry text is handled in onClick: with network it either loads buckets or shows the
        // menu fragment.
        retryMessage = (TextView) findViewById(R.id.tvRetryMessage);
        retryMessage.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        lastSeenLayout = (LinearLayout) findViewById(R.id.nav_lastSeenLayout);

        userImage = (CircleImageView) findViewById(R.id.imgUser);
        viewMoreTopFans = (TextView) findViewById(R.id.tv_view_more_topfans);
        logoutTextView = (TextView) findViewById(R.id.nav_tv_LogOut);
        logoutLayout = findViewById(R.id.nav_ll_log_out);
        versionView = (TextView) findViewById(R.id.nav_tv_version);
        loginTextView = (TextView) findViewById(R.id.nav_tv_LogIn);
        loginLayout = findViewById(R.id.nav_ll_login);
        // Hidden while the rest of the views are bound.
        loginLayout.setVisibility(View.GONE);
        homeTextView = (TextView) findViewById(R.id.nav_tv_Home);
        homeLayout = findViewById(R.id.nav_ll_home);
        profileTextView = (TextView) findViewById(R.id.nav_tv_Profile);
        webLabelView = (TextView) findViewById(R.id.nav_tv_web_label);
        giftsTextView = (TextView) findViewById(R.id.nav_tv_Gifts);
        inviteTextView = (TextView) findViewById(R.id.nav_tv_invite);
        inviteLayout = findViewById(R.id.nav_ll_invite);
        settingsLayout = findViewById(R.id.nav_ll_settings);
        settingsTextView = (TextView) findViewById(R.id.nav_tv_settings);
        navLogo = (ImageView) findViewById(R.id.nav_imgLogo);
        homeArrow = (ImageView) findViewById(R.id.ivArrowHome);
        loginArrow = (ImageView) findViewById(R.id.ivArrowLogin);
        logoutArrow = (ImageView) findViewById(R.id.ivArrowLogout);
        inviteArrow = (ImageView) findViewById(R.id.ivArrowInvite);
        settingsArrow = (ImageView) findViewById(R.id.ivArrowSettings);
        logoutIcon = (ImageView) findViewById(R.id.ivLogout);
        loginIcon = (ImageView) findViewById(R.id.ivLogin);
        homeIcon = (ImageView) findViewById(R.id.ivHome);
        inviteIcon = (ImageView) findViewById(R.id.ivInvite);
        settingsIcon = (ImageView) findViewById(R.id.ivSettings);
        balanceValue = (TextView) findViewById(R.id.tvBalance);
        coinsLayout = (LinearLayout) findViewById(R.id.coinsLayout);
        ecommerceIcon = (ImageView) findViewById(R.id.ivEcommerce);
        uploadFab = (FloatingActionButton) findViewById(R.id.fabUpload);

        // Shown again by default; refreshAccountHeader in onResume hides it once the session has
        // user details.
        loginLayout.setVisibility(View.VISIBLE);

        navRecycler = (RecyclerView) findViewById(R.id.nav_recycle_view);
        // Nested scrolling is turned off so the menu list scrolls with the drawer content around
        // it rather than by itself.
        navRecycler.addItemDecoration(new SpacingItemDecoration(0));
        navRecycler.setNestedScrollingEnabled(false);
        navLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        navRecycler.setLayoutManager(navLayoutManager);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View view = navigationView.getHeaderView(0);
        // Replaces the earlier activity-level lookup of imgUser with the copy inside the drawer
        // header, which is the view showUserProfile loads the avatar into.
        userImage = (CircleImageView) view.findViewById(R.id.imgUser);
        headerBackground = (ImageView) view.findViewById(R.id.ivBackground);
        userNameView = (TextView) view.findViewById(R.id.tvUserName);
        fanIcon = (ImageView) view.findViewById(R.id.iv_fan_icon);
        userEmailView = (TextView) view.findViewById(R.id.tvUserEmail);
        profileArrow = (ImageView) view.findViewById(R.id.iv_profile_arrow);
        balanceArrow = (ImageView) view.findViewById(R.id.nav_ac_bal_arrow);
        userImageProgress = (ProgressBar) view.findViewById(R.id.pbUserImage);
        xpCountView = (TextView) view.findViewById(R.id.tvXpCount);
        balanceTextView = (TextView) view.findViewById(R.id.tv_balance);
        coinsProgress = (ProgressBar) view.findViewById(R.id.progressBarCoins);
        // The wallet row in the header; taps reach onClick under nav_cl_ac_balance.
        balanceHeader = navigationView.getHeaderView(0).findViewById(R.id.nav_cl_ac_balance);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        myOrdersTextView = (TextView) findViewById(R.id.nav_tv_my_orders);
        ordersLayout = findViewById(R.id.nav_ll_my_orders);
        ordersIcon = (ImageView) findViewById(R.id.ivOrders);
        ordersArrow = (ImageView) findViewById(R.id.ivArrowOrders);

        setupProfileClick();

        // An empty string when nobody is logged in; loadHomeData and the wallet and music actions
        // test its length.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");

        topFansRecycler = (RecyclerView) findViewById(R.id.rvTopFans);
        topFansLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        topFansRecycler.setLayoutManager(topFansLayoutManager);
        liveRipple = (RippleBackground) findViewById(R.id.liveRippleLayout);
        liveCelebImage = (CircleImageView) findViewById(R.id.ivCelebLive);
        // Ignores rapid repeat taps. With network and a known user, an active live event opens the
        // live room; otherwise stories play when a story bucket exists, else openLiveRoom runs
        // anyway, and it shows the event dialog when nothing is scheduled. Without user details a
        // login prompt appears, and without network a toast is shown.
        liveRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isRapidClick()) {

                    AnalyticsTracker.trackUiClick("Home_live_Ripple");
                    if (AppUtils.isNetworkAvailable(context)) {
                        if (SessionManager.getInstance().hasUserDetails()) {

                            if (eventActive) {
                                openLiveRoom();
                            } else {
                                if (SessionManager.getInstance().isStoryBucketAvailable()) {
                                    getStreamController().loadStories();
                                } else {
                                    openLiveRoom();
                                }
                            }
                        } else {
                            AppUtils.showLoginPromptDialog(HomeScreen.this);
                        }
                    } else {
                        loadingEvent = false;
                        Toast.makeText(context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Every view registered below sends its taps to onClick(View), which switches on the view
        // id.
        viewMoreTopFans.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        balanceHeader.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        navLogo.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        coinsLayout.setOnClickListener(this);
        ordersLayout.setOnClickListener(this);
        webLabelView.setOnClickListener(this);

        updateReferralVisibility();
    }

    /**
     * Uses equals on the string value, so only the exact lowercase text true shows the invite row.
     * For example TRUE or 1 hides it. A null remote config also hides it, because it has not been
     * loaded.
     */
    private void updateReferralVisibility() {
        if(RazrApplication.remoteConfig!=null){
            if (RazrApplication.remoteConfig.getString("isReferralEnableAndroid").equals("true")) {
                inviteLayout.setVisibility(View.VISIBLE);
            } else {
                inviteLayout.setVisibility(View.GONE);
            }
        }else{
            // Hide by default if remote config not loaded yet
            inviteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs a SHA (SHA-1) digest of each signing certificate of the package named by the
     * application class, encoded as Base64. Base64.DEFAULT adds a trailing newline to each logged
     * value. Any exception, including an unknown package name, is caught and ignored, because the
     * method only writes to the log.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(RazrApplication.packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest is created for each signature, so every hash starts from an empty
                // state.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("vt", "keyhash " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets up the profile section click listener.
     * Navigates to LoginActivityV2 when user is not logged in,
     * or ProfileActivityNew when logged in.
     */
    private void setupProfileClick() {
        navigationView.getHeaderView(0).findViewById(R.id.nav_cl_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the profile row before the drawer closes, so the selection is already
                // set when the drawer is opened again.
                selectNavItem(R.id.nav_cl_profile);
                drawerLayout.closeDrawers();

                if (SessionManager.getInstance().hasUserDetails()) {
                    startActivity(ProfileActivityNew.createIntent());
                } else {
                    Intent intent = new Intent(context, LoginActivityV2.class);
                    startActivity(intent);
                }
            }
        });
        AppUtils.resetSessionState();

    }

    /**
     * Asks for the leaderboard of the fixed artist id used by every request here. A 200 status
     * with data is stored in topFanResponse and bound. A body with another status, or with no
     * data, shows its message as a toast, and a null body does nothing. On a transport error any
     * cached fans fill the strip, so it can still render offline.
     */
    public void loadTopFans() {
        try {
            MainApiClient.getApiService().getTopFans("5ecbc8786338901abc4ff3b2", "android", "1.0.6").enqueue(new ApiResponseHandler<TopFanBean>() {
                @Override
                public void onSuccess(Response<TopFanBean> response) {
                    if (response.body() != null) {
                        if (response.body().status_code == 200) {

                            if (response.body().data != null) {
                                topFanResponse = response.body().data;
                                bindTopFans();
                            } else {
                                Toast.makeText(HomeScreen.this.context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(HomeScreen.this.context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (CacheManager.getInstance().getCachedFans() != null && CacheManager.getInstance().getCachedFans().size() > 0) {
                        topFansAdapter = new FansAdapter(HomeScreen.this.context, CacheManager.getInstance().getCachedFans());
                        topFansRecycler.setAdapter(topFansAdapter);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the TOP_FANS cache. The category is cleared first so entries from an earlier
     * response do not remain. The fan of the month is cached with its flag set to true and its id
     * is kept in fanOfMonthId, but only the leaderboard users go into the adapter. With an empty
     * leaderboard the strip keeps whatever adapter it had before.
     */
    private void bindTopFans() {
        CacheManager.getInstance().clearCategory(CacheManager.TOP_FANS);
        if (topFanResponse.fan_of_the_month != null) {
            fanOfMonthId = topFanResponse.fan_of_the_month._id;
            // Reads badge.icon without a null check, so the fan of the month is expected to carry
            // a badge.
            CacheManager.getInstance().addFan(CacheManager.TOP_FANS, new TopFansLeaderboard(topFanResponse.fan_of_the_month.first_name, topFanResponse.fan_of_the_month.last_name, topFanResponse.fan_of_the_month.identity, topFanResponse.fan_of_the_month.picture, topFanResponse.fan_of_the_month.badge.icon, true));
        }
        if (topFanResponse.leader_board_users.size() > 0) {
            topFansList = new ArrayList<>();
            for (FansList user : topFanResponse.leader_board_users) {
                TopFansLeaderboard fan = new TopFansLeaderboard();
                fan.setFirst_name(user.first_name);
                fan.setLast_name(user.last_name);
                fan.setIdentity(user.identity);
                fan.setPicture(user.picture);
                // Each leaderboard user is also expected to have a badge, because its icon is read
                // directly.
                fan.setIcon(user.badge.icon);
                topFansList.add(fan);
                CacheManager.getInstance().addFan(CacheManager.TOP_FANS, fan);
            }
            if (topFansList.size() > 0) {
                topFansAdapter = new FansAdapter(context, topFansList);
                topFansRecycler.setAdapter(topFansAdapter);
            }
        }
    }

    /**
     * Builds the drawer menu from the session buckets and passes this activity as the
     * ResultCallback2, so row taps reach onResult. The loading dialog is dismissed even when no
     * buckets are stored.
     */
    private void bindBucketList() {
        if (SessionManager.getInstance().getBuckets() != null && SessionManager.getInstance().getBuckets().size() > 0) {
            bucketAdapter = new NavMenuAdapter(context, SessionManager.getInstance().getBuckets(), this);
            navRecycler.setAdapter(bucketAdapter);
        }
        loadingDialog.dismiss();
    }

    public void refreshCustomer() {
        fetchCustomerInfo();
    }

    /**
     * Requests the artist config again only to compare android_version_no. A value above 17 shows
     * the update dialog and leaves forceUpdate set, so the next onResume checks again. A value of
     * 17 or lower clears the flag; for example 18 shows the dialog and 17 clears it. Any error
     * code other than 65534 shows the update dialog with a fresh config whose android_force_update
     * is true.
     */
    public void checkForceUpdate() {
        loadingDialog.show();
        MainApiClient.getApiService().getArtistConfig("5ecbc8786338901abc4ff3b2", "android", "1.0.6").enqueue(new ApiResponseHandler<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                loadingDialog.dismiss();
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null && response.body().data.artistconfig != null) {
                            int latestVersion = response.body().data.artistconfig.android_version_no;
                            if (17 < latestVersion) {
                                AppUtils.showUpdateDialog(context, response.body().data.artistconfig);
                            } else {
                                forceUpdate = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (errorCode != 65534) {
                    ArtistConfig config = new ArtistConfig();
                    config.android_force_update = "true";
                    AppUtils.showUpdateDialog(context, config);
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Does nothing once a config is held. On a 200 response with a config, the config, reward
     * programs and app config are saved to the session. Then, in order, the DOB and terms gate
     * runs, the last_updated markers are compared, and the new config is applied.
     * updateBucketFlags must run before applyArtistConfig, because applyArtistConfig overwrites
     * the stored markers that it compares against.
     */
    public void loadArtistConfig() {

        if (artistConfig == null) {
            loadingDialog.show();
            MainApiClient.getApiService().getArtistConfig("5ecbc8786338901abc4ff3b2", "android", "1.0.6").enqueue(new ApiResponseHandler<Login>() {
                @Override
                public void onSuccess(Response<Login> response) {
                    loadingDialog.dismiss();
                    if (response.body() != null && response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.artistconfig != null) {

                                SessionManager.getInstance().setArtistConfig(response.body().data.artistconfig);
                                SessionManager.getInstance().saveRewardPrograms(response.body().data.rewardprogram);
                                if (response.body().data.app_config != null) {
                                    SessionManager.getInstance().setAppConfig(response.body().data.app_config);
                                }
                                routeToRequiredScreen(response.body().data.artistconfig);
                                updateBucketFlags(response.body().data.artistconfig);
                                applyArtistConfig(response.body().data.artistconfig);

                                // Any server version above 17 shows the update dialog. forceUpdate
                                // is set only when android_force_update is exactly the text true,
                                // which makes onResume call checkForceUpdate.
                                int latestVersion = response.body().data.artistconfig.android_version_no;
                                if (17 < latestVersion) {
                                    if (!TextUtils.isEmpty(response.body().data.artistconfig.android_force_update)) {
                                        if (response.body().data.artistconfig.android_force_update.equals("true")) {
                                            forceUpdate = true;
                                        }
                                    }
                                    AppUtils.showUpdateDialog(context, response.body().data.artistconfig);
                                }
                            } else {
                                // The config is null in this branch, so applyArtistConfig only
                                // records null on this instance and shows the last-seen row.
                                applyArtistConfig(response.body().data.artistconfig);
                            }
                        }

                        // When the session reports isUserBucketEpu and the mobile number is not
                        // verified, the verification dialog opens. On success a success toast is
                        // shown and a balanceUpdated broadcast is sent.
                        if (SessionManager.getInstance().isUserBucketEpu() && !SessionManager.getInstance().isMobileVerified()) {
                            Dialog dialog = new Dialog(context, R.style.DialogSlideAnimTwo);
                            AppUtils.showMobileVerification(context, dialog, false, false, new AppUtils.StringCallback() {
                                @Override
                                public void onResult(String json) {
                                    AppUtils.showSuccessToast(context, json);
                                    context.sendBroadcast(new Intent("balanceUpdated"));
                                }
                            });
                        }
                        // Buckets load once the config steps are done, so the drawer and the first
                        // fragment follow the config.
                        loadBuckets();

                    } else {
                        // Buckets still load after a non-200 or null response. The alert takes its
                        // text from the body message, or from the HTTP status message when there
                        // is no body.
                        loadBuckets();
                        String message = response.body() != null ? response.body().message : response.message();
                        AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), message, true);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // A transport error falls back to beginLastVisit, which works from data stored
                    // earlier.
                    loadingDialog.dismiss();
                    beginLastVisit();
                }
            });
        }
    }

    /**
     * Offline path: shows the last-seen row and loads buckets, using stored ones when present.
     * When an earlier session stored a config, the version text appears and the DOB and terms gate
     * still runs on that stored config.
     */
    private void beginLastVisit() {
        lastSeenLayout.setVisibility(View.VISIBLE);
        View view = navigationView.getHeaderView(0);
        lastVisitView = (TextView) view.findViewById(R.id.tvLastVisit);
        loadBuckets();
        if (SessionManager.getInstance().getArtistConfig() != null) {
            lastVisitView.setVisibility(View.VISIBLE);
            // Produces the label v1.0.6.17.
            versionView.setText("v".concat("1.0.6.17"));
            routeToRequiredScreen(SessionManager.getInstance().getArtistConfig());
        } else {
            lastVisitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks at most one gate screen. A missing dob goes to DOB verification, and so does an age
     * under 16. At 16 or over, the terms screen opens only when terms are not accepted, both
     * versions are non-empty and they differ; for example a required version 3 against an accepted
     * 2 opens it, while an empty accepted version opens nothing. A chosen screen starts with
     * CLEAR_TOP and NEW_TASK, and this activity finishes.
     */
    private void routeToRequiredScreen(ArtistConfig artistConfig) {
        Intent intent = null;

        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserData().dob)) {
            // Stores the user's age before the age check.
            AppUtils.setUserAge(SessionManager.getInstance().getUserData().dob);
            if (AppUtils.ageFromDob(SessionManager.getInstance().getUserData().dob) < 16) {
                intent = new Intent(HomeScreen.this, ActivityDOBVerification.class);
            } else {
                if (!SessionManager.getInstance().isTncAccepted() && !TextUtils.isEmpty(artistConfig.minimum_acceptance_policy_version) &&
                        !TextUtils.isEmpty(SessionManager.getInstance().getTncAcceptanceVersion()) &&
                        !artistConfig.minimum_acceptance_policy_version.equals(SessionManager.getInstance().getTncAcceptanceVersion())) {
                    intent = new Intent(HomeScreen.this, ActivityTermsAcceptance.class);
                }
            }
        } else {
            intent = new Intent(HomeScreen.this, ActivityDOBVerification.class);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * For buckets, gifts and packages, compares the server's last_updated value with the one saved
     * by the previous applyArtistConfig, and writes a matching is_*_updated flag. If the stored
     * value is A and the server sends B, the flag becomes true; A against A gives false. When
     * nothing is stored yet no flag is written, and a null server value writes false. loadBuckets
     * reads is_buckets_updated to decide whether to fetch again.
     */
    private void updateBucketFlags(ArtistConfig artistConfig) {

        if (UserPrefs.getInstance().getPreferences().getString("last_updated_buckets", "").length() > 0) {

            if (artistConfig.last_updated_buckets != null) {
                if (!artistConfig.last_updated_buckets.equals(
                        UserPrefs.getInstance().getPreferences().getString("last_updated_buckets", ""))) {
                    UserPrefs.getInstance().getPreferences().edit().
                            putBoolean("is_buckets_updated", true).apply();
                } else {
                    UserPrefs.getInstance().getPreferences().edit().
                            putBoolean("is_buckets_updated", false).apply();
                }
            } else
                UserPrefs.getInstance().getPreferences().edit().
                        putBoolean("is_buckets_updated", false).apply();
        }

        if (UserPrefs.getInstance().getPreferences().getString("last_updated_gifts", "").length() > 0) {

            if (artistConfig.last_updated_gifts != null) {
                if (!artistConfig.last_updated_gifts.equals(
                        UserPrefs.getInstance().getPreferences().getString("last_updated_gifts", ""))) {
                    UserPrefs.getInstance().getPreferences().edit().
                            putBoolean("is_gift_updated", true).apply();
                } else {
                    UserPrefs.getInstance().getPreferences().edit().
                            putBoolean("is_gift_updated", false).apply();
                }
            } else
                UserPrefs.getInstance().getPreferences().edit().
                        putBoolean("is_gift_updated", false).apply();
        }

        if (UserPrefs.getInstance().getPreferences().getString("last_updated_packages", "").length() > 0) {

            if (artistConfig.last_updated_packages != null) {
                if (!artistConfig.last_updated_packages.equals(
                        UserPrefs.getInstance().getPreferences().getString("last_updated_packages", ""))) {
                    UserPrefs.getInstance().getPreferences().edit().
                            putBoolean("is_pkg_updated", true).apply();
                } else {
                    UserPrefs.getInstance().getPreferences().edit().
                            putBoolean("is_pkg_updated", false).apply();
                }
            } else
                UserPrefs.getInstance().getPreferences().edit().
                        putBoolean("is_pkg_updated", false).apply();
        }
    }

    /**
     * Loads the profile with the stored token. A 200 response with a customer saves the picture
     * and refreshes the drawer header. Other status codes are dropped without a message, while a
     * null body or a transport error shows a toast.
     */
    private void fetchCustomerInfo() {

        StreamApiClient.getApiService().getCustomerProfile(authToken, "1.0.6").enqueue(new ApiResponseHandler<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.customer != null) {
                            saveUserPicture(response.body().data.customer);
                        }
                    }
                } else {
                    Toast.makeText(HomeScreen.this.context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the config on this instance, where loadHomeData checks it to skip a new request, and
     * in the session. It also saves the three last_updated markers that the next updateBucketFlags
     * compares against. The last-visit label shows only when the artist has a date_diff_for_human.
     * Exceptions, such as one from a config without an artist, are printed, and the steps already
     * done stay in effect.
     */
    private void applyArtistConfig(ArtistConfig artistConfig) {
        this.artistConfig = artistConfig;
        try {
            lastSeenLayout.setVisibility(View.VISIBLE);
            if (artistConfig != null) {

                UserPrefs.getInstance().getPreferences().edit().putString("last_updated_buckets", artistConfig.last_updated_buckets).apply();
                UserPrefs.getInstance().getPreferences().edit().putString("last_updated_gifts", artistConfig.last_updated_gifts).apply();
                UserPrefs.getInstance().getPreferences().edit().putString("last_updated_packages", artistConfig.last_updated_packages).apply();

                SessionManager.getInstance().setArtistConfig(artistConfig);
                View view = navigationView.getHeaderView(0);
                lastVisitView = (TextView) view.findViewById(R.id.tvLastVisit);

                if (artistConfig.artist.date_diff_for_human != null) {
                    lastVisitView.setVisibility(View.VISIBLE);
                } else {
                    lastVisitView.setVisibility(View.INVISIBLE);
                }
                versionView.setText("v".concat("1.0.6.17"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the picture URL under pref_user_image before the header is drawn.
     */
    private void saveUserPicture(UserData userData) {
        lastSeenLayout.setVisibility(View.VISIBLE);
        UserPrefs.getInstance().getPreferences().edit().putString("pref_user_image", userData.picture).apply();
        showUserProfile(userData);
    }

    /**
     * Fills the drawer header from userData: avatar with a progress bar, email, first name, fan
     * badge, coin balance and the profile-completion dot. The gold badge shows only when
     * fanOfMonthId, set by bindTopFans, equals the user's _id, so it depends on top fans having
     * loaded first. An exception is printed and skips the remaining steps.
     */
    public void showUserProfile(UserData userData) {
        try {
            this.userData = userData;
            if (userData.picture != null) {
                ImageLoader.getInstance().displayImage(userData.picture, userImage, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        userImageProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        userImageProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (userImageProgress != null) {
                            userImageProgress.setVisibility(View.GONE);
                        }
                        if (userImage != null) {
                            userImage.setVisibility(View.VISIBLE);
                        }
                    }
                }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        // Percent of the image loaded; for example 512 of 2048 gives round(25.0f)
                        // = 25. With total 0 the float division gives NaN or infinity, which
                        // Math.round turns into 0 or Integer.MAX_VALUE.
                        userImageProgress.setProgress(Math.round(current * 100.0f / total));
                    }
                });
            } else {
                // Falls back to the bundled user drawable when the profile has no picture URL.
                ImageHelper.setImage(userImage, R.drawable.user);
            }
            if (userEmailView != null) {
                AppUtils.setVerifiedText(context, userEmailView, userData.email);
            } else {
                userEmailView.setVisibility(View.GONE);
            }
            if (userData.first_name != null) {
                ViewHelper.setTextOrHide(userNameView, userData.first_name);
            } else {
                userNameView.setText("");
            }

            // Compares ids only when fanOfMonthId is non-empty; any other user, or no fan of the
            // month, gets the silver icon.
            if (fanOfMonthId != null && fanOfMonthId.length() > 0) {
                if (userData._id.equals(fanOfMonthId)) {
                    ImageHelper.setImage(fanIcon, R.drawable.badge_top_fan);
                } else {
                    ImageHelper.setImage(fanIcon, R.drawable.ic_fan_silver);
                }
            } else {
                ImageHelper.setImage(fanIcon, R.drawable.ic_fan_silver);
            }

            // Long.parseLong throws on text that is not a number, and the outer catch then skips
            // the analytics and profile-dot steps. For example 250 is shown as is, while 0 or a
            // negative balance shows 0.
            if (SessionManager.getInstance().getWalletBalance() != null && Long.parseLong(SessionManager.getInstance().getWalletBalance()) > 0) {
                ViewHelper.setTextOrHide(xpCountView, SessionManager.getInstance().getWalletBalance());
            } else {
                ViewHelper.setTextOrHide(xpCountView, "0");
            }

            AnalyticsTracker.setUserAttributes(this);

            View dotView = findViewById(R.id.iv_profile_completion_hint);
            // An incomplete profile shows the hint dot and may trigger the one-time coach mark.
            if (userData.profile_completed) {
                dotView.setVisibility(View.GONE);
            } else {
                dotView.setVisibility(View.VISIBLE);
                showProfileCoachmark();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the coins tutorial at most once per install: the preference defaults to true and is
     * set to false right after the first showing.
     */
    private void showProfileCoachmark() {
        if (UserPrefs.getInstance().getPreferences().getBoolean("PREF_SHOW_PROFILE_COMPLETION_COACHMARK", true)) {
            AppUtils.showTutorial(this, findViewById(R.id.ivCoins), "Earn Free Coins!", "Complete your Profile and get free coins", null);
            UserPrefs.getInstance().getPreferences().edit().putBoolean("PREF_SHOW_PROFILE_COMPLETION_COACHMARK", false).apply();
        }
    }

    /**
     * Shows the loading dialog first, then fetches from the server when the config marked buckets
     * as changed or none are stored. Otherwise it builds the drawer from the stored list,
     * dismisses the dialog, resolves any pending deep link and updates My Orders without a
     * request. The is_buckets_updated flag is not reset here; the next updateBucketFlags rewrites
     * it.
     */
    private void loadBuckets() {
        loadingDialog.show();
        if (UserPrefs.getInstance().getPreferences().getBoolean("is_buckets_updated", false)) {
            fetchMenuBuckets();
        } else {
            if (SessionManager.getInstance().getBuckets() != null && SessionManager.getInstance().getBuckets().size() > 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                handleDeeplink();
                bucketAdapter = new NavMenuAdapter(context, SessionManager.getInstance().getBuckets(), this);
                navRecycler.setAdapter(bucketAdapter);
                updateOrdersVisibility();
            } else {
                fetchMenuBuckets();
            }
        }
    }

    /**
     * Links the toolbar's drawer icon to drawerLayout. Each time the drawer opens, the balance and
     * the verified email are written again, because they can change while it is closed, and errors
     * there are ignored. syncState makes the icon match the current drawer state.
     */
    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                try {
                    if (SessionManager.getInstance().getWalletBalance() != null && SessionManager.getInstance().getWalletBalance().length() > 0) {
                        ViewHelper.setTextOrHide(xpCountView, SessionManager.getInstance().getWalletBalance());
                    }
                    if (userData != null) {
                        if (userEmailView != null) {
                            AppUtils.setVerifiedText(context, userEmailView, userData.email);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        applyDrawerIconTint();
    }

    /**
     * Context.getColor(int) exists from API 23 (M), so older releases use Resources.getColor
     * instead.
     */
    private void applyDrawerIconTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawerToggle.getDrawerArrowDrawable().setColor(getColor(R.color.secondary_text));
        } else {
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.secondary_text));
        }
    }

    /**
     * On a 200 response with a non-empty list, buckets are saved both to stored session data and
     * to memory, the drawer menu is rebuilt and My Orders is shown or hidden. handleDeeplink then
     * runs even for an empty list. While no live event is active, a story bucket switches the
     * ripple area to the story look. A null body shows the HTTP message, and a transport error
     * still runs handleDeeplink so a fragment appears.
     */
    private void fetchMenuBuckets() {
        MainApiClient.getApiService().getMenuBuckets("5ecbc8786338901abc4ff3b2", "android", "1.0.6").enqueue(new ApiResponseHandler<MenuBucket2>() {
            @Override
            public void onSuccess(Response<MenuBucket2> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            bucketList = response.body().data.list;
                            SessionManager.getInstance().saveBuckets(bucketList);
                            SessionManager.getInstance().setBucketsInMemory(response.body().data.list);
                            bindBucketList();
                            updateOrdersVisibility();
                        }

                        handleDeeplink();
                        if (!eventActive) {
                            if (SessionManager.getInstance().isStoryBucketAvailable()) {
                                updateLiveState("story");
                            }
                        }
                    }
                } else {
                    Toast.makeText(HomeScreen.this.context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loadingDialog.dismiss();
                handleDeeplink();

                Toast.makeText(HomeScreen.this.context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves the pending deep link held in AppConstants.placeholderText. Intent extras deeplink
     * and content_id replace the stored link and story id when present. The codes live, top-fans,
     * ask, music, greetings and story open their screens over tab 0. Any other value is matched
     * against bucket codes, ignoring case, and no match falls back to tab 0. Each handled branch
     * clears placeholderText so the link acts once; a greetings link is cleared by
     * openGreetingVideo.
     */
    public void handleDeeplink() {
        String deepLink = getIntent().getStringExtra("deeplink");
        if (deepLink != null) {
            AppConstants.placeholderText = deepLink;
        }
        String storyId = getIntent().getStringExtra("content_id");
        if (storyId != null) {
            AppConstants.defaultStatus = storyId;
        }
        // Shows tab 0 at once and opens the live room 1000 ms later, through a Handler on the
        // calling thread's looper.
        if (!TextUtils.isEmpty(AppConstants.placeholderText) && AppConstants.placeholderText.equalsIgnoreCase("live")) {
            AppConstants.placeholderText = "";
            tabFragment = new HomeTabsFragment(context, 0);
            showFragment(tabFragment);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openLiveRoom();
                }
            }, 1000);
        } else if (AppConstants.placeholderText.equalsIgnoreCase("top-fans")) {
            AppConstants.placeholderText = "";
            tabFragment = new HomeTabsFragment(context, 0);
            showFragment(tabFragment);
            startActivity(new Intent(HomeScreen.this, TopFanActivityNew.class).putExtra("title", getTopFanTitle()));
        } else if (AppConstants.placeholderText.equalsIgnoreCase("ask")) {
            AppConstants.placeholderText = "";
            tabFragment = new HomeTabsFragment(context, 0);
            showFragment(tabFragment);
            startActivity(new Intent(HomeScreen.this, AskActivity.class));
        } else if (AppConstants.placeholderText.equalsIgnoreCase("music")) {
            AppConstants.placeholderText = "";
            tabFragment = new HomeTabsFragment(context, 0);
            showFragment(tabFragment);
            Intent intent = new Intent(context, PodcastDetailViewActivity.class);
            intent.putExtra("TITLE_ALBUM", AppConstants.albumTitle);
            intent.putExtra("CAPTION_ALBUM", AppConstants.albumCaption);
            intent.putExtra("DATE_ALBUM", AppConstants.albumDate);
            intent.putExtra("COVER_ALBUM", AppConstants.albumCover);
            intent.putExtra("COUNT_ALBUM", AppConstants.albumCount);
            intent.putExtra("BUCKET_ID", AppConstants.albumBucketId);
            intent.putExtra("BUCKET_CODE", AppConstants.placeholderText);
            intent.putExtra("PARENT_ID", AppConstants.albumParentId);
            intent.putExtra("content_id", AppConstants.albumContentId);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (AppConstants.placeholderText.equalsIgnoreCase("greetings") && !TextUtils.isEmpty(AppConstants.greetingVideoUrl)) {
            openGreetingVideo();
        } else if (AppConstants.placeholderText.equalsIgnoreCase("story")) {
            AppConstants.placeholderText = "";
            String selectedId = AppConstants.defaultStatus;
            tabFragment = new HomeTabsFragment(context, 0);
            showFragment(tabFragment);
            // The story id goes to the viewer before loadStories, so playback starts at that
            // story.
            getStreamController().setStoryIndex(selectedId);
            getStreamController().loadStories();
        } else {
            // Index i counts positions in the list left after excludeSpecialBuckets, and becomes
            // the tab position. For example, with filtered codes x, y and z, a link Y opens tab 1.
            ArrayList<BucketDetails> bucketlist = AppUtils.excludeSpecialBuckets(SessionManager.getInstance().getBuckets());
            if (bucketlist.size() > 0) {
                for (int i = 0; i <= bucketlist.size() - 1; i++) {
                    if (AppConstants.placeholderText.equalsIgnoreCase(bucketlist.get(i).code)) {
                        // A match also clears handlingPush and the from_live preference, then
                        // returns before the fallback check.
                        AppConstants.handlingPush = false;
                        AppConstants.placeholderText = "";
                        UserPrefs.getInstance().getPreferences().edit().putBoolean("from_live", false).apply();
                        tabFragment = new HomeTabsFragment(context, i);
                        showFragment(tabFragment);
                        return;
                    }
                    // Reached only on the last element without a match, so a bucket link that
                    // matches nothing shows tab 0 exactly once.
                    if (bucketlist.size() - 1 == i) {
                        tabFragment = new HomeTabsFragment(context, 0);
                        showFragment(tabFragment);
                    }
                }
            } else {
                // An empty filtered list shows a toast and no fragment.
                Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps one fragment per class in fragment_container, tagged with the class's simple name. A
     * class not yet added is added, and the current fragment is hidden. If one of that class is
     * already added, that existing instance is shown and the passed one is not attached; for the
     * tab fragment the stored currentTab is then scrolled to 300 ms later.
     * executePendingTransactions applies the commit at once, so later tag lookups see it.
     * commitAllowingStateLoss avoids an exception after state is saved.
     */
    public void showFragment(Fragment fragment) {
        try {
            String tag = fragment.getClass().getSimpleName();
            Fragment alreadyLoadedFragment = fragmentManager.findFragmentByTag(tag);

            if (alreadyLoadedFragment == null) {
                if (currentFragment != null) {
                    fragmentManager.beginTransaction()
                            .hide(currentFragment)
                            .add(R.id.fragment_container, fragment, tag)
                            .commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction()
                            .add(R.id.fragment_container, fragment, tag)
                            .commitAllowingStateLoss();
                }
            } else {
                fragmentManager.beginTransaction()
                        .hide(currentFragment)
                        .show(alreadyLoadedFragment)
                        .commitAllowingStateLoss();
                if (fragment.getClass().getSimpleName().equals(tabFragment.getClass().getSimpleName())) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabFragment.scrollToPage(currentTab);
                        }
                    }, 300);
                }
            }

            fragmentManager.executePendingTransactions();

            // Records the instance actually in the container, which can differ from the argument.
            currentFragment = alreadyLoadedFragment != null ? alreadyLoadedFragment : fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the tab fragment only on first use, so position sets its starting page only then.
     * Afterwards the page change goes through currentTab, which showFragment applies to the
     * already-added fragment.
     */
    public void selectTab(int position) {
        if (tabFragment == null) {
            tabFragment = new HomeTabsFragment(context, position);
        }
        currentTab = position;
        showFragment(tabFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("HomeScreen.class", "onStart() called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("HomeScreen.class", "onPause() called");
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("HomeScreen.class", "onRestart() called");
    }

    /**
     * After a live session has ended, a dialog is shown and the method returns early. That skips
     * the header refresh, live event check, feedback prompt, balance and update check for this
     * resume only, since the flag is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("HomeScreen.class", "onResume() called");

        AppUtils.sendCrashTest(screenName);

        if (LiveRoomActivity.sessionEnded) {
            LiveRoomActivity.sessionEnded = false;
            AppUtils.showDismissableMessageDialog(context, getString(R.string.str_out_from_live_room));
            return;
        }
        refreshAccountHeader();
        if (SessionManager.getInstance().hasUserDetails()) {
            // Live status is checked only for users with details, so logged-out users keep the
            // current ripple state.
            fetchLiveEvent();
        }
        if (AppConstants.askFeedback) {
            AppUtils.showFeedbackDialog(context, "", null);
        }
        updateBalanceDisplay();

        if (forceUpdate) {
            checkForceUpdate();
        }
    }

    /**
     * The login row is visible only when logged out, and the email row only when logged in.
     * Exceptions are printed.
     */
    private void refreshAccountHeader() {
        try {
            if (SessionManager.getInstance().hasUserDetails()) {
                loginLayout.setVisibility(View.GONE);
                userEmailView.setVisibility(View.VISIBLE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                userEmailView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles back in priority order. A visible banner is hidden first, then an open drawer
     * (gravity 8388611) is closed. Then, if the home tabs or the menu fragment is showing, the
     * exit dialog appears; otherwise tab 0 is selected. Both fragments are created when null so
     * isVisible can be asked, and a fragment never added reports not visible.
     */
    @Override
    public void onBackPressed() {
        if (greetBanner.getVisibility() == View.VISIBLE) {
            hideGreetBanner();
        } else if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawers();
        } else {
            if (tabFragment == null) {
                tabFragment = new HomeTabsFragment(context, 0);
            }
            if (homeFragment == null) {
                homeFragment = new MenuFragment();
            }
            if (tabFragment.isVisible() || homeFragment.isVisible()) {
                showExitDialog();
            } else {
                selectTab(0);
            }
        }
    }

    /**
     * Rewards without a description are ignored.
     */
    public void handleReward(Reward reward) {
        if (reward != null && !TextUtils.isEmpty(reward.description)) {
            AppUtils.showRewardDialog(context, reward);
        }
    }

    /**
     * Builds a custom yes/no dialog with poppins.ttf loaded from assets on each call. Yes logs the
     * choice, finishes every activity in this task affinity, then ends the process with
     * System.exit(0). The catch calls System.exit(0) too, so the process still ends if
     * finishAffinity throws. No only logs the choice and dismisses the dialog.
     */
    private void showExitDialog() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogeTheme));
        View layout = inflater.inflate(R.layout.alert_dialog_two, null);
        final TextView title = (TextView) layout.findViewById(R.id.tvTitle);
        final Button negativeButton = (Button) layout.findViewById(R.id.btn_cancle);
        final Button positiveButton = (Button) layout.findViewById(R.id.btn_yes);
        poppinsTypeface = Typeface.createFromAsset(getAssets(),
                "poppins.ttf");
        title.setTypeface(poppinsTypeface);
        positiveButton.setTypeface(poppinsTypeface);
        negativeButton.setTypeface(poppinsTypeface);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackDialogClick(title.getText().toString(), "YES");
                try {

                    finishAffinity();
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(0);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackDialogClick(title.getText().toString(), "NO");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Any tap first closes an open drawer, then the view id picks the action.
     */
    @Override
    public void onClick(View v) {
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawers();
        }
        switch (v.getId()) {
            case R.id.tv_view_more_topfans: {
                AnalyticsTracker.trackUiClick("Home_ViewMore_Fans");
                startActivity(new Intent(HomeScreen.this, TopFanActivityNew.class).putExtra("title", getTopFanTitle()));
            }
            break;

            case R.id.nav_ll_login:
                selectNavItem(v.getId());
                AnalyticsTracker.trackUiClick("Home_Drawer_Login_Option");
                Intent intent = new Intent(context, LoginActivityV2.class);
                startActivity(intent);
                break;

            case R.id.nav_ll_log_out:
                selectNavItem(v.getId());
                AppUtils.showNotLoggedInDialog(context, getString(R.string.str_logout_msg));
                break;

            case R.id.nav_ll_home:
                selectNavItem(v.getId());
                AnalyticsTracker.trackUiClick("Home_Drawer_Home_Option");
                if (homeFragment == null) {
                    homeFragment = new MenuFragment();
                }
                showFragment(homeFragment);
                break;

            case R.id.nav_ll_invite:
                selectNavItem(v.getId());
                AnalyticsTracker.trackUiClick("Home_Drawer_Invite_Option");
                if (SessionManager.getInstance().hasUserDetails()) {
                    startActivity(new Intent(context, ReferAndEarnActivity.class));
                } else {
                    AppUtils.showLoginPromptDialog(context);
                }
                break;

            case R.id.nav_ll_gifts:
                selectNavItem(v.getId());
                Toast.makeText(context, "Coming soon!", Toast.LENGTH_SHORT).show();
                break;

            case R.id.nav_ll_settings:
                selectNavItem(v.getId());
                startActivity(new Intent(context, SettingsActivity.class));
                break;

            case R.id.nav_ll_my_orders:
            {
                AnalyticsTracker.trackUiClick("My Orders");
                WardrobeOrdersListActivity.launch(this);
            }
            break;

            case R.id.nav_tv_web_label:
                if (RazrApplication.remoteConfig != null) {
                    AppUtils.openWebLink(context, RazrApplication.remoteConfig.getString("web_url"), RazrApplication.remoteConfig.getString("web_label"));
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.nav_cl_ac_balance:
                selectNavItem(v.getId());

                // Reads the token again at tap time, so a login completed on another screen
                // counts.
                authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
                if (authToken.length() > 0) {
                    startActivity(new Intent(HomeScreen.this, TestWalletActivity.class));
                    AnalyticsTracker.trackUiClick("Home_Drawer_Wallet_Option");
                } else {
                    AppUtils.showLoginPromptDialog(HomeScreen.this);
                }
                break;

            case R.id.nav_imgLogo:
                AppUtils.openWebLink(HomeScreen.this, "https://www.celebhub.example/", "CelebHub");
                break;

            case R.id.tvRetryMessage:
            {
                try {
                    if (AppUtils.isNetworkAvailable(HomeScreen.this.context)) {
                        // A null bucketList means no non-empty list has been fetched since this
                        // process started or since the last onDestroy, so buckets load again.
                        // Otherwise the menu fragment is shown.
                        if (bucketList == null) {
                            loadingDialog.show();
                            loadBuckets();
                        } else {
                            if (homeFragment == null) {
                                homeFragment = new MenuFragment();
                            }
                            showFragment(homeFragment);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsTracker.trackUiClick("Home_ViewMore_Fans");
                    startActivity(new Intent(HomeScreen.this, TopFanActivityNew.class).putExtra("title", getTopFanTitle()));
                }
            }
            break;

            // Incomplete profiles get the profile-completion screen instead of the wallet. If
            // userData is still null, the NullPointerException lands in the catch, which also
            // shows profile completion.
            case R.id.coinsLayout: {
                try {
                    if (userData.profile_completed) {
                        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
                        if (authToken.length() > 0) {
                            startActivity(new Intent(HomeScreen.this, TestWalletActivity.class));
                            AnalyticsTracker.trackUiClick("Home_Drawer_Wallet_Option");
                        } else {
                            AppUtils.showLoginPromptDialog(HomeScreen.this);
                        }
                    } else {
                        AppUtils.showProfileCompletion(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showProfileCompletion(this);
                }
            }
            break;

        }
    }

    /**
     * Highlights the new row before resetting the old one, and repeating the current id does
     * nothing. Rows inside navRecycler are found with findViewById at call time, so a row that is
     * off screen or recycled is not restyled.
     */
    public void selectNavItem(int id) {
        if (selectedNavId != id) {
            highlightNavItem(id);
            resetNavItem(selectedNavId);
            selectedNavId = id;
        }
    }

    /**
     * Reverses highlightNavItem for one id: transparent background and primary text colour.
     * Greeting entries and dynamic bucket rows are looked up inside navRecycler. For the two
     * greeting text ids the method returns only when the view exists; otherwise control falls
     * through to the generic row lookup. -1 does nothing.
     */
    private void resetNavItem(int itemId) {
        switch (itemId) {

            //home
            case R.id.nav_ll_home:
                homeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.transparent));
                homeTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                homeArrow.setVisibility(View.INVISIBLE);
                break;

            //log out
            case R.id.nav_ll_log_out:
                logoutLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.transparent));
                logoutTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                logoutArrow.setVisibility(View.INVISIBLE);
                break;

            //login
            case R.id.nav_ll_login:
                loginLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.transparent));
                loginTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                loginArrow.setVisibility(View.INVISIBLE);
                break;

            //invite
            case R.id.nav_ll_invite:
                inviteLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.transparent));
                inviteTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                inviteArrow.setVisibility(View.INVISIBLE);
                inviteIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;

            //profile
            case R.id.nav_cl_profile:
                navigationView.findViewById(R.id.nav_cl_profile).setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.transparent));
                userNameView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                userEmailView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                profileArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;

            //settings
            case R.id.nav_ll_settings:
                settingsLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.transparent));
                settingsTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                settingsIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                settingsArrow.setVisibility(View.INVISIBLE);
                break;

            //balance
            case R.id.nav_cl_ac_balance:
                navigationView.findViewById(R.id.nav_cl_ac_balance).setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.transparent));
                balanceTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                xpCountView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                balanceArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;

            //my orders
            case R.id.nav_ll_my_orders:
                ordersLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.transparent));
                myOrdersTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                ordersArrow.setVisibility(View.INVISIBLE);
                ordersIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                break;

            default:
                if (itemId != -1) {
                    if (itemId == R.id.menu_nav_tv_request_greeting) {
                        TextView menuTextView = (TextView) navRecycler.findViewById(itemId);
                        if (menuTextView != null) {
                            menuTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.transparent));
                            menuTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                            return;
                        }
                    }
                    if (itemId == R.id.menu_nav_tv_my_greetings) {
                        TextView menuTextView = (TextView) navRecycler.findViewById(itemId);
                        if (menuTextView != null) {
                            menuTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.transparent));
                            menuTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                            return;
                        }
                    }
                    if (itemId == R.id.nav_ll_greeting) {
                        View itemView = navRecycler.findViewById(R.id.nav_ll_greeting);
                        TextView itemTextView = (TextView) navRecycler.findViewById(R.id.nav_tv_label_greeting);
                        ImageView itemArrow = (ImageView) navRecycler.findViewById(R.id.nav_iv_greeting);
                        ImageView itemIcon = (ImageView) navRecycler.findViewById(R.id.nav_iv_greeting_icon);
                        if (itemView != null && itemTextView != null && itemArrow != null) {
                            itemView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.transparent));
                            itemTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                            itemArrow.setVisibility(View.INVISIBLE);
                            itemIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                            return;
                        }
                    }
                    // generic code for dynamic buckets
                    View itemView = navRecycler.findViewById(itemId);
                    // Assumes a dynamic bucket row contains tv_menu_name, ivArrowMenu and ivMenu;
                    // a row without them would throw a NullPointerException here.
                    if (itemView != null) {
                        itemView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                                R.color.transparent));
                        TextView itextView = (TextView) itemView.findViewById(R.id.tv_menu_name);
                        itextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));

                        ImageView iarrow = (ImageView) itemView.findViewById(R.id.ivArrowMenu);
                        iarrow.setVisibility(View.INVISIBLE);

                        ImageView itemIcon = (ImageView) itemView.findViewById(R.id.ivMenu);
                        itemIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text));
                    }
                }
                break;


        }
    }

    /**
     * Applies the selected look: bg_button_solid background and secondary colour on text, arrow
     * and icon. Fixed rows use their fields, while greeting entries and dynamic bucket rows are
     * found inside navRecycler, following the same fall-through as resetNavItem.
     */
    private void highlightNavItem(int itemId) {
        switch (itemId) {

            //home
            case R.id.nav_ll_home:

                homeLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                homeTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                homeArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                homeArrow.setVisibility(View.VISIBLE);
                break;

            //invite
            case R.id.nav_ll_invite:
                inviteLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                inviteTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                inviteArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                inviteArrow.setVisibility(View.VISIBLE);
                inviteIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                break;

            //login
            case R.id.nav_ll_login:
                loginLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                loginTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                loginArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                loginArrow.setVisibility(View.VISIBLE);
                break;

            //log out
            case R.id.nav_ll_log_out:
                logoutLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                logoutTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                logoutArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                logoutArrow.setVisibility(View.VISIBLE);
                logoutIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                break;

            //profile
            case R.id.nav_cl_profile:

                navigationView.findViewById(R.id.nav_cl_profile).setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                userNameView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                userEmailView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                profileArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                break;

            //settings
            case R.id.nav_ll_settings:
                settingsLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                settingsTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                settingsArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                settingsArrow.setVisibility(View.VISIBLE);
                settingsIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                break;

            //balance
            case R.id.nav_cl_ac_balance:

                navigationView.findViewById(R.id.nav_cl_ac_balance).setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                balanceTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                xpCountView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                balanceArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                break;

            //myorders
            case R.id.nav_ll_my_orders:
                ordersLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.bg_button_solid));
                myOrdersTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                ordersArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                ordersArrow.setVisibility(View.VISIBLE);
                ordersIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                break;

            default:
                if (itemId != -1) {

                    if (itemId == R.id.menu_nav_tv_request_greeting) {
                        TextView menuTextView = (TextView) navRecycler.findViewById(itemId);
                        if (menuTextView != null) {
                            menuTextView.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                            menuTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                            return;
                        }
                    }
                    if (itemId == R.id.menu_nav_tv_my_greetings) {
                        TextView menuTextView = (TextView) navRecycler.findViewById(itemId);
                        if (menuTextView != null) {
                            menuTextView.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                            menuTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                            return;
                        }
                    }
                    if (itemId == R.id.nav_ll_greeting) {
                        View itemView = navRecycler.findViewById(R.id.nav_ll_greeting);
                        TextView itemTextView = (TextView) navRecycler.findViewById(R.id.nav_tv_label_greeting);
                        ImageView itemArrow = (ImageView) navRecycler.findViewById(R.id.nav_iv_greeting);
                        ImageView itemIcon = (ImageView) navRecycler.findViewById(R.id.nav_iv_greeting_icon);
                        if (itemView != null && itemTextView != null && itemArrow != null) {
                            itemView.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                            itemTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                            itemArrow.setVisibility(View.VISIBLE);
                            itemArrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                            itemIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                            return;
                        }
                    }
                    // The generic branch also expects tv_menu_name, ivMenu and ivArrowMenu inside
                    // the row.
                    View itemView = navRecycler.findViewById(itemId);
                    if (itemView != null) {
                        itemView.setBackground(context.getResources().getDrawable(R.drawable.bg_button_solid));
                        TextView itextView = (TextView) itemView.findViewById(R.id.tv_menu_name);
                        itextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));

                        ImageView itemIcon = (ImageView) itemView.findViewById(R.id.ivMenu);
                        itemIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));

                        ImageView iarrow = (ImageView) itemView.findViewById(R.id.ivArrowMenu);
                        iarrow.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.secondary_text));
                        iarrow.setVisibility(View.VISIBLE);

                    }
                }
                break;

        }
    }

    /**
     * Only request 311 with RESULT_OK is handled. A success_message together with the
     * profile_update_via_gamification flag shows a prompt. A parcelable data_object carrying a
     * reward shows a timed reward dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 311: {
                    String message = data.getStringExtra("success_message");
                    boolean isProfileUpdate = data.getBooleanExtra("profile_update_via_gamification", false);
                    if (isProfileUpdate && !TextUtils.isEmpty(message)) {
                        AppUtils.showProfilePromptDialog(HomeScreen.this, message);
                    }
                    ResponseData responseData = data.getParcelableExtra("data_object");
                    if (responseData != null && responseData.reward != null) {
                        AppUtils.showRewardDialogTimed(HomeScreen.this, responseData.reward);
                    }
                }
                break;
            }
        }
    }

    /**
     * Clears the static bucketList so a later HomeScreen loads buckets again. It then shuts down
     * audio streaming: the callback is unsubscribed, playback stopped, the player notification
     * turned off and the service stopped. Failures are printed, and super.onDestroy still runs
     * last.
     */
    @Override
    protected void onDestroy() {
        Log.d("HomeScreen.class", "App killed");

        bucketList = null;
        dm.audiostreamer.AudioStreamingManager instance = dm.audiostreamer.AudioStreamingManager.getInstance(context);

        if (instance != null) {
            try {
                instance.unSubscribeCallBack();
                instance.onStop();
                instance.setShowPlayerNotification(false);
                Intent startServiceIntent = new Intent(context, AudioStreamingService.class);
                context.stopService(startServiceIntent);
                getApplication().unregisterReceiver(new AudioStreamingReceiver());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Callback from NavMenuAdapter rows, ignored on rapid repeat taps. Action 1 on a shoutout
     * bucket opens the greeting list. Action 0 routes by bucket code: music needs a token,
     * top-fans, story and ask open their screens, and any other code becomes a tab index.
     */
    @Override
    public void onResult(int actionType, int position, Object object) {
        if (!AppUtils.isRapidClick()) {
            BucketDetails bucket = (BucketDetails) object;
            if (drawerLayout.isDrawerOpen(8388611)) {
                drawerLayout.closeDrawers();
            }
            switch (actionType) {
                case 1:
                    if (bucket.code.equalsIgnoreCase("shoutout")) {
                        openGreetingList(position);
                    }
                    break;

                case 0:
                    // A switch on a String compares with equals, so codes must match case exactly;
                    // for example Music falls to the default branch.
                    switch (bucket.code) {

                        case "music":
                            AnalyticsTracker.trackUiClick("Home_Drawer_Music_Option");
                            if (authToken.length() > 0) {

                                startActivity(new Intent(HomeScreen.this, PodcastListActivity.class)
                                        .putExtra("BUCKET_ID",bucket._id)
                                        .putExtra("BUCKET_TYPE", bucket.code).putExtra("Album_Name", bucket.caption));

                            } else {
                                AppUtils.showLoginPromptDialog(context);
                            }

                            break;

                        case "top-fans":
                            AnalyticsTracker.trackUiClick("Home_Drawer_Top10_Option");
                            startActivity(new Intent(HomeScreen.this, TopFanActivityNew.class).putExtra("title", getTopFanTitle()));
                            break;

                        case "story":
                            AnalyticsTracker.trackUiClick("Home_Drawer_Story_Option");
                            getStreamController().loadStories();
                            break;

                        case "ask":
                            AnalyticsTracker.trackUiClick("Home_Drawer_Ask_Option");
                            startActivity(new Intent(HomeScreen.this, AskActivity.class).putExtra("BUCKET_ID",bucket._id)
                                    .putExtra("BUCKET_CODE", bucket.code));
                            break;

                        default:
                            // The index counts positions in AppUtils.reorderBuckets' list. An
                            // unmatched code keeps index 0, and an empty list shows nothing.
                            ArrayList<BucketDetails> bucketlist = AppUtils.reorderBuckets(SessionManager.getInstance().getBuckets());
                            int index = 0;
                            if (bucketlist.size() > 0) {
                                for (int i = 0; i < bucketlist.size(); i++) {
                                    if (bucket.code.equalsIgnoreCase(bucketlist.get(i).code)) {
                                        index = i;
                                        break;
                                    }
                                }

                                if (tabFragment == null) {
                                    tabFragment = new HomeTabsFragment(context, index);
                                }
                                currentTab = index;
                                showFragment(tabFragment);
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the name of the first bucket whose code is top-fans, ignoring case, or an empty
     * string when none matches.
     */
    public String getTopFanTitle() {
        for (int i = 0; i < SessionManager.getInstance().getBuckets().size(); i++) {
            if (((BucketDetails) SessionManager.getInstance().getBuckets().get(i)).code.equalsIgnoreCase("top-fans")) {
                return ((BucketDetails) SessionManager.getInstance().getBuckets().get(i)).name;
            }
        }
        return "";
    }
    //Live Events

    private Handler liveHandler = new Handler(Looper.getMainLooper()) {
        // Receives LiveStatusAsyncTask results on the main looper; arg1 == 1 means live. The first
        // live result in the process shows a tap target on the ripple. showcaseShown is static, so
        // that target appears once per process. Any other value clears eventActive and shows the
        // story look when a story bucket exists, otherwise the offline look.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                eventActive = true;
                if (!showcaseShown) {
                    new TapTargetSequence(HomeScreen.this).targets(new TapTarget[]
                            {
                                    AppUtils.buildTapTarget(getLiveRipple(), getResources().getString(R.string.showcaseliveTitle), getResources().getString(R.string.showcaseliveDescription))
                            }).continueOnCancel(true).start();
                    showcaseShown = true;
                }
                updateLiveState("live");
            } else {
                eventActive = false;
                if (SessionManager.getInstance().isStoryBucketAvailable()) {
                    updateLiveState("story");
                } else {
                    updateLiveState("offline");
                }
            }
        }
    };

    /**
     * Shows the loading dialog, clears upcomingEvent and asks for upcoming events for the fixed
     * artist id. Only the first list item is used. An event with an agora_config gets a status
     * check whose result goes to eventHandler; otherwise a LiveEventDialog without an event
     * appears. An error body shows its first message, and a transport error shows the empty
     * dialog.
     */
    public void openLiveRoom() {

        loadingDialog.show();
        upcomingEvent = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("artist_id", "5ecbc8786338901abc4ff3b2");
        params.put("platform", "android");
        params.put("v", "1.0.6");

        BackupApiClient.getApiService().getUpcomingEvents("5ecbc8786338901abc4ff3b2", params).enqueue(new ApiResponseHandler<HomePageResponse>() {
            @Override
            public void onSuccess(Response<HomePageResponse> response) {
                loadingEvent = false;
                loadingDialog.cancel();
                if (response.body() != null) {
                    if (response.body().error) {
                        AppUtils.showFirstMessage(context, response.body().errorMessages, 0);
                        AppUtils.sendAnalyticsEvent(screenName, "Upcoming Event API : ", "Api Response Error : " + response.body().errorMessages.get(0));
                    } else {
                        if (response.isSuccessful() && response.body().data != null && response.body().data.list != null && response.body().data.list.size() != 0) {
                            upcomingEvent = response.body().data.list.get(0);
                            AppUtils.sendAnalyticsEvent(screenName, "Upcoming Event API : ", "Success : " + response.body().message + " Event available");
                        }else {
                            AppUtils.sendAnalyticsEvent(screenName, "Upcoming Event API : ", "Success : " + response.body().message + " Event not available");
                        }

                        if (upcomingEvent != null && upcomingEvent.agora_config != null) {
                            LiveStatusAsyncWithProgress asyncTask = new LiveStatusAsyncWithProgress(context, eventHandler, 0, upcomingEvent.agora_config);
                            asyncTask.execute();
                        } else {
                            new LiveEventDialog(context, null, HomeScreen.this, false).show();
                        }
                    }
                } else {
                    if (upcomingEvent != null && upcomingEvent.agora_config != null) {
                        LiveStatusAsyncWithProgress asyncTask = new LiveStatusAsyncWithProgress(context, eventHandler, 0, upcomingEvent.agora_config);
                        asyncTask.execute();
                    } else {
                        new LiveEventDialog(context, null, HomeScreen.this, false).show();
                    }
                    AppUtils.sendAnalyticsEvent(screenName, "Upcoming Event API : ", "Api Response Failed : body null");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loadingDialog.cancel();
                loadingEvent = false;
                AppUtils.sendAnalyticsEvent(screenName, "Upcoming Event API : ", "Api Response Failed : " + errorMessage);
                new LiveEventDialog(context, null, HomeScreen.this, false).show();
            }
        });

    }

    /**
     * Called from onResume for users with details. The first upcoming event's config goes to
     * LiveStatusAsyncTask, whose result reaches liveHandler. With no event a running ripple is
     * stopped. Results other than SUCCESS change nothing.
     */
    public void fetchLiveEvent() {
        upcomingEvent = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("artist_id", "5ecbc8786338901abc4ff3b2");
        params.put("platform", "android");
        params.put("v", "1.0.6");


        UpcomingEventsFetcher.fetchUpcomingEvents(context, params, (status, message, response) -> {
            if (status == MsgType.SUCCESS) {
                Data data = (Data) response;

                if (data != null && data.list != null && data.list.size() != 0) {
                    upcomingEvent = data.list.get(0);
                    AppUtils.sendAnalyticsEvent(screenName, "Upcoming Event API : ", "Success :  Event available");
                }else {
                    AppUtils.sendAnalyticsEvent(screenName, "Upcoming Event API : ", "Success :  Event not available");
                }

                if (upcomingEvent != null) {
                    LiveStatusAsyncTask asyncTask = new LiveStatusAsyncTask(context, liveHandler, 0, upcomingEvent.agora_config);
                    asyncTask.execute();
                } else if (liveRipple != null && liveRipple.isRippleRunning()) {
                    liveRipple.stopRipple();
                }
            }
        });

    }

    //Live Events Ends here

    //Update Live State

    private void updateLiveState(String state) {
        // Three looks. story stops the ripple, shows the story animation, hides the label and
        // makes the avatar 35dp with no border. live starts the ripple and shows a red label and a
        // 1dp red border at 40dp. Any other value shows a white label and border at 40dp. The int
        // casts drop any fractional pixels.
        TextView liveTextView = (TextView) findViewById(R.id.tvLiveNow);
        ViewGroup.LayoutParams para = liveCelebImage.getLayoutParams();
        View story = findViewById(R.id.iv_story_animation);
        switch (state) {
            case "story":
                liveRipple.stopRipple();
                story.setVisibility(View.VISIBLE);
                liveTextView.setVisibility(View.GONE);
                para.height = (int) AppUtils.dpToPx(35, getApplicationContext());
                para.width = (int) AppUtils.dpToPx(35, getApplicationContext());
                liveCelebImage.setLayoutParams(para);
                liveCelebImage.setBorderWidth(0);
                break;

            case "live":
                liveRipple.startRipple();
                liveTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_color));
                liveTextView.setVisibility(View.VISIBLE);
                para.height = (int) AppUtils.dpToPx(40, getApplicationContext());
                para.width = (int) AppUtils.dpToPx(40, getApplicationContext());
                liveCelebImage.setLayoutParams(para);
                liveCelebImage.setBorderWidth((int) AppUtils.dpToPx(1, getApplicationContext()));
                liveCelebImage.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.red_color));
                story.setVisibility(View.GONE);
                break;

            default:
                liveRipple.stopRipple();
                liveTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                liveTextView.setVisibility(View.VISIBLE);
                para.height = (int) AppUtils.dpToPx(40, getApplicationContext());
                para.width = (int) AppUtils.dpToPx(40, getApplicationContext());
                liveCelebImage.setLayoutParams(para);
                liveCelebImage.setBorderWidth((int) AppUtils.dpToPx(1, getApplicationContext()));
                liveCelebImage.setBorderColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                story.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Static, so the live tap target is shown once per process rather than once per activity.
     */
    static boolean showcaseShown = false;

    /**
     * After a purchase flow returns, live status is checked again for the current event, whatever
     * isPurchased and resultCode are, and the result goes to eventHandler. upcomingEvent must be
     * set, as openLiveRoom leaves it.
     */
    @Override
    public void contentPurchaseResponse(boolean isPurchased, int resultCode) {
        LiveStatusAsyncWithProgress asyncTask = new LiveStatusAsyncWithProgress(context, eventHandler, 0, upcomingEvent.agora_config);
        asyncTask.execute();
    }

    /**
     * Hides coinsLayout in both branches, while balanceValue still receives the text. The balance
     * must be null or decimal integer text, because Long.parseLong throws on anything else. For
     * example 120 shows 120, and null or 0 shows 0.
     */
    public void updateBalanceDisplay() {
        String balance = SessionManager.getInstance().getWalletBalance();
        if (SessionManager.getInstance().hasUserDetails()) {
            coinsLayout.setVisibility(View.GONE);
            if (balance != null && Long.parseLong(balance) > 0) {
                ViewHelper.setTextOrHide(balanceValue, balance);
            } else {
                ViewHelper.setTextOrHide(balanceValue, "0");
            }
        } else {
            coinsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives LiveStatusAsyncWithProgress results on the main looper and clears loadingEvent.
     * arg1 == 1 starts the ripple and runs the block check. Any other value stops the ripple and
     * shows the event dialog for upcomingEvent, and an exception shows the same dialog.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingEvent = false;
            try {
                if (msg.arg1 == 1) {
                    liveRipple.startRipple();
                    loadUpcomingEvent();
                } else {
                    liveRipple.stopRipple();
                    new LiveEventDialog(context, upcomingEvent, HomeScreen.this, false).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                new LiveEventDialog(context, upcomingEvent, HomeScreen.this, false).show();
            }
        }
    };

    /**
     * Uses an empty event id when no event is held, then asks whether this user may join.
     */
    private void loadUpcomingEvent() {
        String eventId = "";
        if (upcomingEvent != null) {
            eventId = upcomingEvent._id;
        }

        ApiRequests.checkLiveBlockStatus(context, authToken, SessionManager.getInstance().getUserData()._id, eventId, (status, message) -> handleEventResult(status, message));
    }

    /**
     * A SUCCESS status shows the returned message and stops there. Any other status joins the
     * event when it has a non-empty id, or shows a toast.
     */
    private void handleEventResult(MsgType status, String message) {
        if (status == MsgType.SUCCESS) {
            AppUtils.showDismissableMessageDialog(context, message);
        } else {
            if (!TextUtils.isEmpty(upcomingEvent._id)) {
                joinLiveRoom(upcomingEvent._id);
            } else {
                AppUtils.showToast(context, "Event is empty", 0);
            }
        }
    }

    /**
     * Shows tab 0, then plays the stored greeting video when its name, URL and thumbnail are all
     * non-empty; otherwise a toast appears. In both cases the deep link and all greeting fields
     * are cleared afterwards, so the video is not opened again.
     */
    private void openGreetingVideo() {
        tabFragment = new HomeTabsFragment(context, 0);
        showFragment(tabFragment);

        if (!AppConstants.greetingVideoName.isEmpty() && !AppConstants.greetingVideoUrl.isEmpty() && !AppConstants.greetingThumbnailUrl.isEmpty()) {
            Intent intent = new Intent(context, ExoplayerView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("VIDEO_URL", AppConstants.greetingVideoUrl);
            intent.putExtra("COVER_IMG", AppConstants.greetingThumbnailUrl);
            intent.putExtra("VIDEO_NAME", AppConstants.greetingVideoName);
            intent.putExtra("VIDEO_ID", "");

            context.startActivity(intent);
        } else
            Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();

        AppConstants.placeholderText = "";
        AppConstants.greetingVideoName = "";
        AppConstants.greetingVideoUrl = "";
        AppConstants.greetingThumbnailUrl = "";
    }

    /**
     * Opens the video greeting list and logs the drawer click.
     */
    private void openGreetingList(int position) {
        VideoGreetingListActivity.start(this);
        AnalyticsTracker.trackUiClick("Home_Drawer_My_Greetings_Option");
    }


    /**
     * Binds the banner views and their handlers. Before layout getHeight() returns 0, so this setY
     * has no effect yet; loadHolidayOffer sets the real off-screen start after layout.
     */
    private void initGreetBanner() {
        greetBanner = findViewById(R.id.linear_dialog_greet_parent);
        greetImage = findViewById(R.id.iv_dialog_greet);
        greetProgress = findViewById(R.id.pb_dialog_greet);
        greetTitle = findViewById(R.id.tv_dialog_greet_title);
        bannerLabel = findViewById(R.id.tvBannerLabel);
        greetDismiss = findViewById(R.id.iv_dialog_greet_dismiss);

        greetBanner.setY(greetBanner.getHeight());

        // A banner tap opens banner_action_url when it is non-empty, otherwise it hides the
        // banner.
        greetBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RazrApplication.remoteConfig.getString("banner_action_url").length() > 0) {
                    AppUtils.openWebLink(context, RazrApplication.remoteConfig.getString("banner_action_url"), "");
                } else
                    hideGreetBanner();
            }
        });

        // The label opens the same URL and does nothing when the URL is empty.
        bannerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RazrApplication.remoteConfig.getString("banner_action_url").length() > 0) {
                    AppUtils.openWebLink(context, RazrApplication.remoteConfig.getString("banner_action_url"), "");
                }
            }
        });

        greetDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGreetBanner();
            }
        });

        // Kept unclickable until the slide-in animation ends in loadHolidayOffer.
        greetBanner.setClickable(false);
    }


    /**
     * Splits holiday_offer_color_list on ~. Only six-character entries get a # prefix and are
     * parsed. Shorter, longer or unparsable entries stay 0, which is fully transparent. For
     * example a1b2c3~xyz yields one parsed colour and one 0. Returns endless raining confetti over
     * greetBackground.
     */
    protected ConfettiManager createConfetti() {
        context.getResources();
        final String[] stringArray = RazrApplication.remoteConfig.getString("holiday_offer_color_list").split("~");
        final int[] colors = new int[stringArray.length];

        for (int count = 0; count < stringArray.length; count++) {
            try {
                if (stringArray[count].length() == 6) {
                    String color = "#" + stringArray[count];
                    colors[count] = Color.parseColor(color);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return CommonConfetti.rainingConfetti(greetBackground, colors)
                .infinite();
    }

    /**
     * Loads holiday_offer_url into the banner image with Glide. A failed load hides the banner. On
     * success the banner is shown with a dim background. The label appears only when both the
     * action URL and the label text are set. The title comes from claim_title when is_claim_offer
     * is true, otherwise from holiday_offer_msg, and an empty title is hidden. Both listener
     * methods return false, so Glide still sets the image or handles the failure itself.
     */
    private void loadHolidayOffer() {
        Glide.with(context).load(RazrApplication.remoteConfig.getString("holiday_offer_url")).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                greetBanner.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                greetBanner.setVisibility(View.VISIBLE);
                greetDismiss.setVisibility(View.VISIBLE);
                greetBackground.setBackgroundResource(R.color.dim_background);

                if (RazrApplication.remoteConfig.getString("banner_action_url") != null && RazrApplication.remoteConfig.getString("banner_action_url").length() > 0) {
                    if (RazrApplication.remoteConfig.getString("banner_btn_lbl").length() > 0) {
                        bannerLabel.setVisibility(View.VISIBLE);
                        bannerLabel.setText(RazrApplication.remoteConfig.getString("banner_btn_lbl"));
                    }
                }

                if (RazrApplication.remoteConfig.getBoolean("is_claim_offer")) {
                    greetTitle.setText(RazrApplication.remoteConfig.getString("claim_title"));
                    if (greetTitle.getText() != null) {
                        if (greetTitle.getText().toString().length() == 0) {
                            greetTitle.setVisibility(View.GONE);
                        }
                    }
                } else {
                    greetTitle.setText(RazrApplication.remoteConfig.getString("holiday_offer_msg"));
                    if (greetTitle.getText() != null) {
                        if (greetTitle.getText().toString().length() == 0) {
                            greetTitle.setVisibility(View.GONE);
                        }
                    }
                }
                // Confetti starts and the banner becomes clickable only after the 400 ms slide-in.
                // Taps during the animation are ignored. The slide starts once the now visible
                // banner is laid out, from one height below its place.
                greetBanner.post(new Runnable() {
                    @Override
                    public void run() {
                        greetBanner.setY(greetBanner.getHeight());
                        greetBanner.animate().y(0).setDuration(400).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                confettiView = createConfetti();
                                greetBanner.setClickable(true);
                            }
                        }).start();
                    }
                });
                return false;
            }
        })
                .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(greetImage));
    }

    /**
     * Slides the banner down by its height over 400 ms. When the slide ends, confetti stops, the
     * dim background is removed and the banner becomes unclickable and invisible. The banner stays
     * VISIBLE during the slide, so a second back press in that time calls this again.
     */
    private void hideGreetBanner() {
        greetBanner.animate().y(greetBanner.getHeight()).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (confettiView != null) {
                    confettiView.terminate();
                }
                greetBackground.setBackgroundResource(0);
                greetBanner.setClickable(false);
                greetBanner.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * Finds the first drawer bucket coded shoutout, which needs bucketAdapter to be set. When the
     * tab fragment is added and holds an added CelebyteFragment, a new CelebyteFragment for that
     * bucket goes through showFragment. Otherwise nothing happens.
     */
    public void showShoutoutFragment() {
        List<BucketDetails> buckets = bucketAdapter.getBuckets();
        BucketDetails request = null;
        for (int count = 0; count < buckets.size(); count++) {
            if (buckets.get(count).code.equalsIgnoreCase("shoutout")) {
                request = buckets.get(count);
                break;
            }
        }

        if (tabFragment != null && tabFragment.isAdded()) {
            List<Fragment> list = tabFragment.getFragments();
            for (int count = 0; count < list.size(); count++) {

                Fragment fragment = list.get(count);
                if (fragment instanceof CelebyteFragment && fragment.isAdded() && request != null) {
                    Fragment temp = CelebyteFragment.newInstance(request);
                    showFragment(temp);
                    return;
                }
            }

        }
    }


    /**
     * A direct line message that was started but not sent is logged as cancelled, with the coin
     * price parsed from direct_line.coins, and the flag is cleared. The story viewer is then
     * closed, and getStreamController creates one first if none exists yet.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (directLinePending) {
            AnalyticsTracker.trackDirectLineMessage(Integer.parseInt(SessionManager.getInstance().artistConfig.direct_line.coins),
                    "Cancelled", "text", "App has been stopped without User sending Direct Line");
            directLinePending = false;
        }

        getStreamController().close();
    }

    /**
     * While the sticker panel is visible, a touch outside the send container hides it, has
     * DirectLineFragment show its upfront stickers, and returns true so the touch goes no further.
     * The check runs only when ll_send_container exists in the current layout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View sendLayout = findViewById(R.id.ll_send_container);
        if (sendLayout != null) {
            Rect outRect = new Rect();
            sendLayout.getGlobalVisibleRect(outRect);
            View stickersLayout = findViewById(R.id.rl_stickers_container);
            if (stickersLayout.getVisibility() == View.VISIBLE) {
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    stickersLayout.setVisibility(View.GONE);
                    hideStickersPanel();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops at the first added DirectLineFragment among the tab fragment's children.
     */
    private void hideStickersPanel() {
        if (tabFragment == null || !tabFragment.isAdded()) {
            return;
        }
        List<Fragment> list = tabFragment.getFragments();
        for (int count = 0; count < list.size(); count++) {

            Fragment fragment = list.get(count);
            if (fragment instanceof DirectLineFragment && fragment.isAdded()) {
                ((DirectLineFragment) fragment).showUpfrontStickers();
                break;
            }
        }
    }

    public void setDirectLinePending(boolean status) {
        this.directLinePending = status;
    }

    /**
     * Requests stream tokens for the event and the user. Success with a non-empty rtm_token stores
     * rtmToken and customerId, saves the access token and customer uid in preferences and converts
     * the response to the stream config. The live room then launches when the event is already
     * purchased; otherwise a LiveEventDialog opens with its flag set to true. An empty token does
     * nothing, and a non-200 response shows the body message or the HTTP message.
     */
    private void joinLiveRoom(String event_id) {
        loadingDialog.show();

        StreamApiClient.getApiService().getAgoraTokens(authToken, event_id, SessionManager.getInstance().getUserData()._id,
                "5ecbc8786338901abc4ff3b2", "android", "1.0.6").enqueue(new ApiResponseHandler<AgoraMain>() {
            @Override
            public void onSuccess(Response<AgoraMain> response) {
                loadingDialog.cancel();
                if (response.body() != null && response.body().status_code == 200) {
                    if(response.body().data != null && response.body().data.rtm_token != null && response.body().data.rtm_token.length()>0) {
                        rtmToken = response.body().data.rtm_token;
                        customerId = response.body().data.customer_id;

                        UserPrefs.getInstance().getPreferences().edit().putString("agora_token", response.body().data.access_token).apply();
                        UserPrefs.getInstance().getPreferences().edit().putString("agora_random_uid", ""+response.body().data.customer_uid).apply();

                        AppUtils.toAgoraConfig(response.body().data);
                        if(upcomingEvent != null) {
                            if(upcomingEvent._id != null && AppUtils.isLiveEventPurchased(upcomingEvent._id)) {
                                LiveRoomActivity.launch(context, upcomingEvent);
                            }else {
                                new LiveEventDialog(context, upcomingEvent, HomeScreen.this, true).show();
                            }
                        }else {
                            LiveRoomActivity.launch(context, upcomingEvent);
                        }
                    }
                } else {
                    Toast.makeText(context, response.body() != null ? response.body().message : response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loadingDialog.cancel();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Releases the player of each resumed CelebyteFragment inside the tab fragment. It does
     * nothing when the tab fragment is missing or not added.
     */
    public void refreshResumedFragments() {
        if (tabFragment == null || !tabFragment.isAdded()) {
            return;
        }
        List<Fragment> list = tabFragment.getFragments();
        for (int count = 0; count < list.size(); count++) {

            Fragment fragment = list.get(count);
            if (fragment instanceof CelebyteFragment && fragment.isResumed()) {
                ((CelebyteFragment) fragment).releasePlayer();
            }
        }
    }

    /**
     * Counterpart of refreshResumedFragments: sets up the player again in each resumed
     * CelebyteFragment.
     */
    public void notifyResumedFragments() {
        if (tabFragment == null || !tabFragment.isAdded()) {
            return;
        }
        List<Fragment> list = tabFragment.getFragments();
        for (int count = 0; count < list.size(); count++) {

            Fragment fragment = list.get(count);
            if (fragment instanceof CelebyteFragment && fragment.isResumed()) {
                ((CelebyteFragment) fragment).initPlayer();
            }
        }
    }

    /**
     * Releases the player of each resumed WardrobeFragment inside the tab fragment. It does
     * nothing when the tab fragment is missing or not added.
     */
    public void refreshUserFragments() {
        if (tabFragment == null || !tabFragment.isAdded()) {
            return;
        }
        List<Fragment> list = tabFragment.getFragments();
        for (int count = 0; count < list.size(); count++) {

            Fragment fragment = list.get(count);
            if (fragment instanceof WardrobeFragment && fragment.isResumed()) {
                ((WardrobeFragment) fragment).releasePlayer();
            }
        }
    }

    /**
     * Counterpart of refreshUserFragments: sets up the player again in each resumed
     * WardrobeFragment.
     */
    public void reloadUserFragments() {
        if (tabFragment == null || !tabFragment.isAdded()) {
            return;
        }
        List<Fragment> list = tabFragment.getFragments();
        for (int count = 0; count < list.size(); count++) {

            Fragment fragment = list.get(count);
            if (fragment instanceof WardrobeFragment && fragment.isResumed()) {
                ((WardrobeFragment) fragment).initPlayer();
            }
        }
    }

    /**
     * Creates the StoryViewer on first use, so all story calls on this activity share one viewer.
     */
    private StoryViewer getStreamController() {
        if(streamController == null) {
            streamController = new StoryViewer(this);
        }
        return streamController;
    }

    /**
     * Shows My Orders only when the session holds a bucket with the wardrobe code; this is called
     * after buckets load.
     */
    public void updateOrdersVisibility() {
        if(SessionManager.getInstance().hasBucketCode("wardrobe")) {
            ordersLayout.setVisibility(View.VISIBLE);
        }else {
            ordersLayout.setVisibility(View.GONE);
        }
    }
}
