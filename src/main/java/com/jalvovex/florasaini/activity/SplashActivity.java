/*
 * Shows the splash screen and, unless the device is reported as rooted, runs startup work and then
 * routes the user onward after a three-second delay. Startup reads the stored auth token and
 * fetches remote config. For signed-in users it also syncs purchased content and resubmits cached
 * in-app purchases. It re-registers the messaging token at most hourly and copies launch-intent
 * extras and dynamic-link query values into static AppConstants fields for later screens. A
 * delayed runnable then chooses between login, date-of-birth verification and the home screen, and
 * every startActivity call here adds a slide transition.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.PrefsHelper;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.Likes;
import com.jalvovex.florasaini.models.coinpackages.InAppOrderStatus;
import com.jalvovex.florasaini.models.sqlite.InAppPurchasePackageData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.utils.ApiRequests;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.BranchUtil;
import com.jalvovex.florasaini.utils.CacheManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private final String logTag = SplashActivity.class.getSimpleName();
    /**
     * Created with no Looper argument, so it binds to the thread building the activity and runs
     * the delayed navigation on the UI thread; onDestroy clears it.
     */
    private Handler handler = new Handler();
    private ImageView splashImage;

    private Context appContext;

    /**
     * Reused by sendDeviceInfo, which clears it before each fill so keys from an earlier call
     * cannot linger.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    private String screenName = "Splash Screen";
    /**
     * Shared by every pass of the submitPurchases loop and cleared at the start of each pass.
     */
    private HashMap<String, Object> purchaseParams = new HashMap<>();
    /**
     * Set to true when an order request is enqueued and reset in both callbacks; while it is true,
     * submitPurchases skips sending further entries.
     */
    private boolean purchaseInProgress;
    private String authToken;
    /**
     * These record the price and order id of the request in flight, so the callbacks know which
     * cached purchase to delete and how much to add to the wallet; being static, they are shared
     * by all instances.
     */
    private static String lastTransactionPrice;
    private static String lastOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window extend past the screen bounds, so the splash image can draw under the
        // system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash_screen);
        splashImage = findViewById(R.id.iv_splash);

        appContext = this;
        // On a rooted device setupAppData is skipped entirely, so no navigation is scheduled and
        // the activity stays on this screen behind the dialog.
        if (AppUtils.isDeviceRooted()) {
            AppUtils.showAlertDialog(this, "Message", "This application will not work on rooted device, try to install in other device.", false);
        } else {
            setupAppData();
        }
    }

    private void setupAppData() {
        // The empty-string default makes a missing token read as length 0, so the purchase sync
        // and resubmission below are skipped for signed-out users.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        AppUtils.saveDefaultPreferences(appContext);
        AppConstants.fcmToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(logTag, "FCM " + AppConstants.fcmToken);
        // The fetch is asynchronous, so the runnable posted below reads whatever values are active
        // after three seconds, which may still be older or default values.
        fetchRemoteConfig();
        if (authToken.length() > 0) {
            ApiRequests.syncPurchaseContent(appContext, authToken);
            checkPendingPurchases();
        }
        UserPrefs.getInstance().getPreferences().edit().putBoolean("last_visit_time", true).apply();

        // Example: with a stored time of 7,000,000 and a current time of 10,000,000, the
        // difference 3,000,000 is under 3,600,000, so registration is skipped; the default of 0
        // makes the first launch always register.
        long current = System.currentTimeMillis();
        // Re-register the device at most once an hour
        if (current - UserPrefs.getInstance().getPreferences().getLong("last_login_time", 0) > 3600000L) {
            registerDevice();
        }
        handleDynamicLink();
        handleDeepLinkExtras();

        // Navigation waits 3000 ms; the runnable is the only place that leaves this screen, and
        // onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When maintenance is flagged, a dialog is shown and no activity is started, so
                // the user stays on the splash screen.
                if(RazrApplication.remoteConfig.getBoolean("isServerUnderMaintenance")) {
                    AppUtils.showMaintenanceDialog(appContext, RazrApplication.remoteConfig.getString("serverMessage"));
                } else {
                    if (!SessionManager.getInstance().hasUserDetails()) {
                        Intent in = new Intent(SplashActivity.this, LoginActivityV2.class);
                        startActivity(in);
                        finish();
                    } else {
                        if(!RazrApplication.remoteConfig.getBoolean("isServerUnderMaintenance")) {
                            Intent in;
                            // A null user record or an empty date of birth both lead to the
                            // verification screen.
                            if(SessionManager.getInstance().getUserData() != null
                                    && !TextUtils.isEmpty(SessionManager.getInstance().getUserData().dob)) {
                                AppUtils.setUserAge(SessionManager.getInstance().getUserData().dob);
                                // Example: a computed age of 15 opens the verification screen,
                                // while 16 or more opens the home screen.
                                if (AppUtils.ageFromDob(SessionManager.getInstance().getUserData().dob) < 16) {
                                    in = new Intent(SplashActivity.this, ActivityDOBVerification.class);
                                } else {
                                    in = new Intent(SplashActivity.this, HomeScreen.class);
                                }
                                startActivity(in);
                            } else {
                                in = new Intent(SplashActivity.this, ActivityDOBVerification.class);
                                startActivity(in);
                            }
                            // Finishing removes the splash from the back stack, so Back from the
                            // next screen does not return here.
                            finish();
                        }
                    }
                }
            }
        }, 3000L);

        // Runs at once, without waiting for the delayed navigation.
        AnalyticsTracker.setDeviceAttributes(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the deep link is handled again when the
        // activity returns to the foreground.
        BranchUtil.getInstance().handleDeepLink(this);
    }

    private void fetchRemoteConfig() {
        try {
            long cacheExpiration = 3600; // 1 hour in seconds.
            // In developer mode cacheExpiration is set to 0, so each fetch will
            // retrieve values from the service.
            if (RazrApplication.remoteConfig.getInfo().getConfigSettings()
                    .isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }
            RazrApplication.remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Activation makes the fetched values visible to getBoolean and
                                // getString; without it, reads keep returning the previously
                                // active values.
                                RazrApplication.remoteConfig.activateFetched();
                                if(RazrApplication.remoteConfig.getBoolean("isServerUnderMaintenance")) {
                                    AppUtils.showMaintenanceDialog(appContext, RazrApplication.remoteConfig.getString("serverMessage"));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timestamp is written before the try block, so even if the rest fails, this attempt still
     * counts toward the hourly limit.
     */
    public void registerDevice() {
        UserPrefs.getInstance().getPreferences().edit().putLong("last_login_time", System.currentTimeMillis()).apply();
        try {
            Log.d("sh", "fcm_id " + FirebaseInstanceId.getInstance().getToken() + " / " + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            // Assign a segment in 1..24 once
            if (UserPrefs.getInstance().getSegmentId() == -1) {
                // Example: a millisecond clock of 1,000,013 gives 1,000,013 % 24 = 5, and adding 1
                // stores segment 6.
                int segment_id = (int) (System.currentTimeMillis() % 24) + 1;
                UserPrefs.getInstance().setSegmentId(segment_id);
            }
            AppConstants.fcmToken = FirebaseInstanceId.getInstance().getToken();
            AppConstants.segmentId = String.valueOf(PrefsHelper.getSegment(getApplicationContext()));
            authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
            // When the token is null, no device info is sent; because last_login_time was already
            // updated, the next attempt comes only after an hour.
            if (AppConstants.fcmToken != null) {
                refreshFcmToken(authToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the token and segment again just before sending, so the request carries the current
     * values.
     */
    private void refreshFcmToken(String authToken) {
        AppConstants.fcmToken = FirebaseInstanceId.getInstance().getToken();
        AppConstants.segmentId = String.valueOf(PrefsHelper.getSegment(getApplicationContext()));
        sendDeviceInfo(authToken);
    }

    private void sendDeviceInfo(String authToken) {
        requestParams.clear();
        requestParams.put("platform", "android");
        // If getDeviceId returns null, string concatenation stores the text "null" rather than
        // leaving the key empty.
        requestParams.put("device_id", AppUtils.getDeviceId() + "");
        requestParams.put("fcm_id", AppConstants.fcmToken);
        requestParams.put("topic_id", getString(R.string.topic_id));
        // Neither callback changes any state, so a failed post is not retried here and only recurs
        // on a later hourly registration.
        StreamApiClient.getApiService().postDeviceInfo(authToken, requestParams, "1.0.6").enqueue(new ApiResponseHandler<Likes>() {
            @Override
            public void onSuccess(Response<Likes> response) {
                if (response.body() != null) {
                    int statusCode = response.body().status_code;
                }
            }

            @Override
            public void onError(int code, String reason) {

            }
        });

    }

    /**
     * Walks every key of the launch intent's extras: "deeplink" sets placeholderText and
     * "content_id" sets defaultStatus; other keys are ignored.
     */
    public void handleDeepLinkExtras() {
        try {
            if (getIntent().getExtras() != null) {
                Set<String> keys = getIntent().getExtras().keySet();
                for (String key : keys) {
                    if (key.equals("deeplink")) {
                        AppConstants.placeholderText = getIntent().getExtras().getString(key);
                    }
                    if (key.equals("content_id")) {
                        AppConstants.defaultStatus = getIntent().getExtras().getString(key);
                        Log.v(logTag, "Field_Id : " + AppConstants.defaultStatus);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, with the fixed screen name of this activity.
        AppUtils.sendCrashTest(screenName);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so the delayed navigation
        // cannot start activities after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (splashImage != null) {
            // Clearing the drawable drops the view's reference to the splash image.
            splashImage.setImageDrawable(null);
        }
        super.onDestroy();
    }

    /**
     * Reads any pending dynamic link from the launch intent and copies its query parameters into
     * static AppConstants fields; the result arrives asynchronously on the activity's listener.
     */
    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            Log.d(logTag, "Complete Url __ " + deepLink);
                            // Each check uses contains on the whole query string, so it is a
                            // substring test; if the exact key is absent, getQueryParameter
                            // returns null and that null is stored.
                            if (deepLink != null && deepLink.getQuery() != null) {
                                if (deepLink.getQuery().contains("bucket_code")) {
                                    AppConstants.placeholderText = deepLink.getQueryParameter("bucket_code");
                                }
                                if (deepLink.getQuery().contains("content_id")) {
                                    // A content_id goes to defaultStatusNa for the music bucket
                                    // and to defaultStatus otherwise; it is also always copied to
                                    // albumContentId below.
                                    if (deepLink.getQueryParameter("bucket_code") != null
                                            && deepLink.getQueryParameter("bucket_code").equals("music")) {
                                        AppConstants.defaultStatusNa = deepLink.getQueryParameter("content_id");
                                    } else {
                                        AppConstants.defaultStatus = deepLink.getQueryParameter("content_id");
                                    }
                                }
                                if (deepLink.getQuery().contains("CAPTION_ALBUM")) {
                                    AppConstants.albumCaption = deepLink.getQueryParameter("CAPTION_ALBUM");
                                }
                                if (deepLink.getQuery().contains("TITLE_ALBUM")) {
                                    AppConstants.albumTitle = deepLink.getQueryParameter("TITLE_ALBUM");
                                }
                                if (deepLink.getQuery().contains("DATE_ALBUM")) {
                                    AppConstants.albumDate = deepLink.getQueryParameter("DATE_ALBUM");
                                }
                                if (deepLink.getQuery().contains("COVER_ALBUM")) {
                                    AppConstants.albumCover = deepLink.getQueryParameter("COVER_ALBUM");
                                }
                                if (deepLink.getQuery().contains("COUNT_ALBUM")) {
                                    AppConstants.albumCount = deepLink.getQueryParameter("COUNT_ALBUM");
                                }
                                if (deepLink.getQuery().contains("PARENT_ID")) {
                                    AppConstants.albumParentId = deepLink.getQueryParameter("PARENT_ID");
                                }
                                if (deepLink.getQuery().contains("BUCKET_ID")) {
                                    AppConstants.albumBucketId = deepLink.getQueryParameter("BUCKET_ID");
                                }
                                if (deepLink.getQuery().contains("content_id")) {
                                    AppConstants.albumContentId = deepLink.getQueryParameter("content_id");
                                }
                            }
                            // The invitation id is only read into a local variable.
                            FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(pendingDynamicLinkData);
                            if (invite != null) {
                                String invitationId = invite.getInvitationId();
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    /**
     * Loads purchases cached under the pending key and submits them only when the list is
     * non-empty.
     */
    private void checkPendingPurchases() {
        List<InAppPurchasePackageData> list = CacheManager.getInstance().getPendingPurchases(CacheManager.PENDING_PURCHASES);
        if (list != null && list.size() > 0) {
            submitPurchases(list);
        }
    }

    /**
     * Without a network connection nothing is sent, and the entries stay cached for a later
     * launch.
     */
    private void submitPurchases(List<InAppPurchasePackageData> list) {
        if (AppUtils.isNetworkAvailable(appContext)) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    purchaseParams.clear();
                    purchaseParams.put("package_id", list.get(i).package_id);
                    purchaseParams.put("transaction_price", list.get(i).transaction_price);
                    purchaseParams.put("currency_code", list.get(i).currency_code);
                    purchaseParams.put("vendor_order_id", list.get(i).vendor_order_id + "");
                    purchaseParams.put("app_package_name", list.get(i).app_package_name + "");
                    purchaseParams.put("package_sku", list.get(i).package_sku + "");
                    purchaseParams.put("purchase_key", list.get(i).purchase_key + "");
                    purchaseParams.put("ser_acc", "SERVICE_ACCOUNT_PLACEHOLDER");

                    // Only one order request is outstanding at a time; entries skipped here remain
                    // in the cache and are tried again on a later call.
                    if (!purchaseInProgress) {
                        purchaseInProgress = true;
                        lastTransactionPrice = list.get(i).transaction_price;
                        lastOrderId = list.get(i).vendor_order_id;
                        // This request takes its token from SessionManager rather than from the
                        // authToken field read at startup.
                        StreamApiClient.getApiService().postInAppOrder(SessionManager.getInstance().getAuthToken(), purchaseParams, "1.0.6").enqueue(new ApiResponseHandler<InAppOrderStatus>() {
                            @Override
                            public void onSuccess(Response<InAppOrderStatus> response) {
                                purchaseInProgress = false;
                                if (response.body() != null) {
                                    if (response.body().status_code == 200) {
                                        // Only a 200 status with valid_transaction equal to 1
                                        // deletes the cached purchase and credits the wallet; any
                                        // other success response leaves the entry cached.
                                        if (response.body().data != null && response.body().data.valid_transaction == 1) {
                                            CacheManager.getInstance().deletePurchase(lastOrderId);
                                            // A null or empty stored balance is read as "0";
                                            // example: a balance of "150" plus a price of "50"
                                            // stores "200", and Integer.parseInt needs the price
                                            // to be a whole number.
                                            long walletBalance = Long.parseLong(SessionManager.getInstance().getWalletBalance() != null && SessionManager.getInstance().getWalletBalance().length() > 0 ? SessionManager.getInstance().getWalletBalance() : "0");
                                            walletBalance = walletBalance + Integer.parseInt(lastTransactionPrice);
                                            SessionManager.getInstance().setWalletBalance(walletBalance + "");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String reason) {
                                purchaseInProgress = false;
                                // A 400 response deletes the cached purchase so it is not
                                // resubmitted; any other error code leaves it cached for a later
                                // retry.
                                if (code == 400) {
                                    CacheManager.getInstance().deletePurchase(lastOrderId);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * overridePendingTransition must be called right after an activity is started for the slide
     * animation to apply to that launch.
     */
    protected void applySlideTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applySlideTransition();
    }
}
