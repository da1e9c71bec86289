/*
 * Shows the signed-in user's profile: avatar, blurred cover, name, email with a verified mark, fan
 * badge, badge strip and wallet balance. It also offers actions for buying coins, sharing the app,
 * editing the profile, changing the password, opening the legal pages, rating the app and logging
 * out. onCreate binds the views and registers this activity as the single click listener. onResume
 * rereads the auth token and redraws from the SessionManager cache, fetching the profile over the
 * network only when no cached user exists. An empty auth token sends most actions to a login
 * prompt instead. Images from camera or gallery results replace the avatar and cover, and logout
 * clears the session and restarts at the login screen in a fresh task.
 */
package com.jalvovex.florasaini.activity;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.imagetransitionlibrary.TransitionImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.adapters.SuperFanBadgeAdapter;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.googleplaybillinglibrary.ActivityPurchaseCoinsGPlayBillingLib;
import com.jalvovex.florasaini.models.Login;
import com.jalvovex.florasaini.models.ResponseBean;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.profilegamification.ProfileGamificationActivity;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ResetPasswordDialog;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.firebase.auth.FirebaseAuth;
import com.razrcorp.customui.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Every tappable view registers this one listener, and onClick dispatches on the view id, so a new
 * clickable view needs both a setOnClickListener call in initViews and a case in onClick.
 */
public class ProfileActivityNew extends BaseActivity implements View.OnClickListener {
    private CircleImageView circleProfileImage;
    private LoadingDialog2 loadingDialog;
    private View buyCoinsLayout, editLayout;
    private TextView xpCountText, fanBadgeText;
    private ProgressBar coinProgressBar, profileProgressBar;
    private ImageView editProfileImage, fanBadgeImage, facebookImage, googlePlusImage, twitterImage, whatsappImage;
    private TransitionImageView userProfileImage;
    private DisplayImageOptions imageOptions;
    private Context context;
    private String authToken;
    private RelativeLayout backLayout;
    private TextView usernameText, emailText, fanLevelText, bookmarkText, rateUsText, logOutText, shareText, referText, changePasswordText, passwordErrorText;
    private RecyclerView badgesList;
    private LinearLayoutManager layoutManager;
    private SuperFanBadgeAdapter badgeAdapter;
    private ImageView coverPhoto, socialIcon;
    private Animation slideDownAnimation, slideUpAnimation;
    private View divider, privacyLayout, termsLayout;
    private Uri photoUri;
    /**
     * onActivityResult compares against these two request codes; the profile editor uses the
     * literal 311 instead, which must stay distinct from both.
     */
    private final int cameraRequestCode = 1, galleryRequestCode = 2;
    private InputStream inputStream;
    private Bitmap bitmap = null;
    /**
     * currentLoginType is filled only by logout and read right after being set there.
     */
    private String imagePath = null, currentLoginType;
    private File imageFile = null;
    private LinearLayout shareLayout, rateUsLayout, changePasswordLayout;
    HashMap<String, String> extras = new HashMap<>();
    /**
     * Last profile drawn by showUser or fetchProfile; changePassword reads its email and refuses
     * to call the server while it is still null.
     */
    private UserData user = null;
    private String cameraImagePath = "";
    /**
     * Assigned each time the change-password dialog opens; both callbacks in changePassword
     * dismiss this instance, so it must be set before a request can be sent.
     */
    private ResetPasswordDialog changePasswordDialog;
    /**
     * screenName is reported on every resume; loginType is read once from the "login_type"
     * preference and only decides whether the change-password row is shown.
     */
    private String screenName = "View Profile Screen", loginType = "";

    /**
     * Built on the application context, so callers can create it without an activity at hand;
     * which context starts it is up to the caller.
     */
    public static Intent createIntent() {
        return new Intent(RazrApplication.getAppContext(), ProfileActivityNew.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initViews, which passes it to the layout manager, the loading
        // dialog and the adapters.
        context = ProfileActivityNew.this;
        AppUtils.setStatusBarColor2(context);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_profile_new);
        initViews();
        // imageOptions is used only by loadUserDetails, which runs later from a network callback,
        // so setting it after initViews is early enough.
        initImageOptions();
    }

    /**
     * Universal Image Loader options: memory and disk caching, RGB_565 decoding at 2 bytes per
     * pixel instead of 4 for ARGB_8888, a 100 ms fade-in, and rotation taken from EXIF data.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    private void initViews() {
        // Both reads default to an empty string, which the rest of the class treats as logged out
        // or unknown type.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        loginType = UserPrefs.getInstance().getPreferences().getString("login_type", "");
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        divider = findViewById(R.id.divider);
        buyCoinsLayout = findViewById(R.id.layoutBuyCoins);
        facebookImage = (ImageView) findViewById(R.id.img_facebook);
        twitterImage = (ImageView) findViewById(R.id.img_twitter);
        googlePlusImage = (ImageView) findViewById(R.id.img_gPlus);
        whatsappImage = (ImageView) findViewById(R.id.img_whatsapp);
        editProfileImage = (ImageView) findViewById(R.id.iv_edit_profile);
        fanBadgeImage = (ImageView) findViewById(R.id.ivFanBadge);
        userProfileImage = (TransitionImageView) findViewById(R.id.imgUserProfile);
        xpCountText = (TextView) findViewById(R.id.tvXpCount);
        usernameText = (TextView) findViewById(R.id.tvUsername);
        fanLevelText = (TextView) findViewById(R.id.tvFanLevel);
        bookmarkText = (TextView) findViewById(R.id.txtBookMark);
        rateUsText = (TextView) findViewById(R.id.txtRateUs);
        rateUsLayout = (LinearLayout) findViewById(R.id.ll_txt_rate_us);
        logOutText = (TextView) findViewById(R.id.txtLogOut);
        shareText = (TextView) findViewById(R.id.txtShare);
        shareLayout = (LinearLayout) findViewById(R.id.ll_txt_share);
        referText = (TextView) findViewById(R.id.txtRefer);
        editLayout = findViewById(R.id.ll_edit);
        coinProgressBar = (ProgressBar) findViewById(R.id.progressBarCoin);
        profileProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        changePasswordText = (TextView) findViewById(R.id.txtChangePassword);
        changePasswordLayout = (LinearLayout) findViewById(R.id.ll_change_password);
        emailText = (TextView) findViewById(R.id.tvMailId);
        socialIcon = (ImageView) findViewById(R.id.ivSocialIcon);
        coverPhoto = (ImageView) findViewById(R.id.ivCoverPhoto);
        fanBadgeText = (TextView) findViewById(R.id.tvFanBadge);
        changePasswordLayout.setOnClickListener(this);
        termsLayout = findViewById(R.id.ll_terms_and_conditions);
        privacyLayout = findViewById(R.id.ll_privacy_policy);
        badgesList = (RecyclerView) findViewById(R.id.rcv_badges_list);
        passwordErrorText = (TextView) findViewById(R.id.tv_error_pwd);
        // Item changes never resize the list, so the RecyclerView can skip relayout of itself when
        // the adapter is swapped.
        badgesList.setHasFixedSize(true);
        // Badges scroll sideways, in normal (not reversed) order.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        badgesList.setLayoutManager(layoutManager);
        buyCoinsLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        facebookImage.setOnClickListener(this);
        googlePlusImage.setOnClickListener(this);
        twitterImage.setOnClickListener(this);
        whatsappImage.setOnClickListener(this);
        findViewById(R.id.nav_ll_wallet).setOnClickListener(this);
        findViewById(R.id.ll_txt_bookmark).setOnClickListener(this);
        logOutText.setOnClickListener(this);
        // The row and its divider stay visible only when the stored type is exactly "email"; this
        // check is case-sensitive, while the click handler compares ignoring case.
        if (loginType.isEmpty() || !loginType.equals("email")) {
            changePasswordLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // A VmPolicy built with no detections turns off any VM-wide StrictMode checks set earlier
        // in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        // Created with an empty message.
        loadingDialog = new LoadingDialog2(context, "");
        // Must run after buyCoinsLayout and editLayout are bound, since the tour points at those
        // two views.
        showShowcase();
        // The icon uses UserPrefs.getLoginType(), a different accessor from the raw "login_type"
        // read above; any type other than facebook or google hides it.
        switch (UserPrefs.getInstance().getLoginType()) {
            case "facebook":
                socialIcon.setImageResource(R.drawable.facebook_login);
                break;
            case "google":
                socialIcon.setImageResource(R.drawable.google_plus_login);
                break;
            default:
                socialIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs the two-step tap-target tour only while the "showcase_profile" flag is true (the
     * default), then writes false right after starting, so the tour appears at most once even if
     * the user leaves mid-tour.
     */
    private void showShowcase() {
        if (UserPrefs.getInstance().getPreferences().getBoolean("showcase_profile", true)) {
            List<TapTarget> targetList = new ArrayList<>();
            targetList.add(AppUtils.buildTapTarget(buyCoinsLayout, getResources().getString(R.string.showcaseCoinsTitle), getResources().getString(R.string.showcaseCoinsDescription)));
            targetList.add(AppUtils.buildTapTarget(editLayout, getResources().getString(R.string.showcaseEditProfileTitle), getResources().getString(R.string.showcaseEditProfileDescription)));
            new TapTargetSequence(this).targets(targetList).start();
            UserPrefs.getInstance().getPreferences().edit().putBoolean("showcase_profile", false).apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so that a login or logout done on another screen while this one
        // was paused changes the gating in onClick.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        // Redraws from cached session data each time the screen returns, for example after the
        // profile editor closes.
        loadUserProfile();
        updateXpCount();
        AppUtils.sendCrashTest(screenName);
    }

    /**
     * Hides the coin spinner and shows the cached wallet balance as text; a null or empty balance
     * shows "0", for example "" gives "0" and "120" gives "120".
     */
    private void updateXpCount() {
        coinProgressBar.setVisibility(View.GONE);
        if (SessionManager.getInstance().getWalletBalance() != null && SessionManager.getInstance().getWalletBalance().length() > 0) {
            ViewHelper.setTextOrHide(xpCountText, SessionManager.getInstance().getWalletBalance());
        } else
            ViewHelper.setTextOrHide(xpCountText, "0");
    }

    /**
     * Logged in means a non-empty token: the cached user goes to showUser, which fetches from the
     * network if the cache is null. With no token only an empty badge adapter is installed and the
     * other views keep their layout defaults.
     */
    private void loadUserProfile() {
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        if (authToken.length() > 0) {
            showUser(SessionManager.getInstance().getUserData());
        } else {
            badgeAdapter = new SuperFanBadgeAdapter(context, null);
            badgesList.setAdapter(badgeAdapter);
        }
    }

    /**
     * Draws a cached profile; a null argument is not drawn here and instead triggers fetchProfile,
     * whose callback draws through loadUserDetails.
     */
    private void showUser(final UserData userData) {
        if (userData != null) {
            user = userData;
            // The adapter gets the user only when the badge list is non-null and non-empty; the
            // other two cases pass null, the same as the logged-out state.
            if (null != userData.badges) {
                if (userData.badges.size() > 0) {
                    badgeAdapter = new SuperFanBadgeAdapter(context, userData);
                    badgesList.setAdapter(badgeAdapter);
                } else {
                    badgeAdapter = new SuperFanBadgeAdapter(context, null);
                    badgesList.setAdapter(badgeAdapter);
                }
            } else {
                badgeAdapter = new SuperFanBadgeAdapter(context, null);
                badgesList.setAdapter(badgeAdapter);
            }
            // With no picture URL both the avatar and the cover keep whatever they already show.
            if (userData.picture != null) {
                // Picasso shows the placeholder while loading and the same drawable on failure.
                Picasso.get()
                        .load(userData.picture)
                        .placeholder(R.drawable.user_profile)
                        .error(R.drawable.user_profile)
                        .into(userProfileImage);
                ImageLoader.loadBlurredImage(coverPhoto, userData.picture, R.color.shade_grey);
            }
            // The listener captures this userData, so after a later showUser call the newer
            // listener replaces it. On Lollipop and later the avatar is passed as a shared element
            // under the transition_dialog name.
            userProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfileActivityNew.this, DialogActivity.class)
                            .putExtra("image", userData.picture);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions
                                .makeSceneTransitionAnimation(ProfileActivityNew.this, userProfileImage, getString(R.string.transition_dialog));
                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }
            });
            // A null or empty first name both fall back to "User Name".
            if (userData.first_name != null) {
                if (userData.first_name.length() > 0) {
                    ViewHelper.setTextOrHide(usernameText, userData.first_name);
                } else {
                    ViewHelper.setTextOrHide(usernameText, "User Name");
                }
            } else {
                ViewHelper.setTextOrHide(usernameText, "User Name");
            }
            // Three cases: verified with a stored verified address shows that address plus the
            // check icon; verified without one falls back to the profile email, still with the
            // icon; anything else clears the icon and shows the profile email, or empty text when
            // it is blank.
            if (SessionManager.getInstance().isEmailVerified() && SessionManager.getInstance().getVerifiedEmail() != null
                    && SessionManager.getInstance().getVerifiedEmail().length() > 0) {//if email is verified
                ViewHelper.setTextOrHide(emailText, "Id: " + SessionManager.getInstance().getVerifiedEmail());
                emailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verify_white, 0);
                emailText.setCompoundDrawablePadding(5);

            } else if (SessionManager.getInstance().isEmailVerified() && !AppUtils.isBlank(userData.email)) {
                ViewHelper.setTextOrHide(emailText, "Id: " + userData.email);
                emailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verify_white, 0);
                emailText.setCompoundDrawablePadding(5);
            } else {
                // Cleared explicitly because the same view may still carry the check icon from an
                // earlier call.
                emailText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (!AppUtils.isBlank(userData.email)) {
                    ViewHelper.setTextOrHide(emailText, "Id: " + userData.email);
                } else {
                    ViewHelper.setTextOrHide(emailText, "");
                }
            }

            // TOP FAN only when the home screen's fan-of-month id is non-empty and equals this
            // user's _id; in that case _id must be non-null, since equals is called on it. Every
            // other case shows SUPER FAN.
            if (HomeScreen.fanOfMonthId != null && HomeScreen.fanOfMonthId.length() > 0) {
                if (userData._id.equals(HomeScreen.fanOfMonthId)) {
                    ImageLoader.loadResourceImage(fanBadgeImage, R.drawable.badge_top_fan);
                    ViewHelper.setTextOrHide(fanBadgeText, "TOP FAN");
                } else {
                    ImageLoader.loadResourceImage(fanBadgeImage, R.drawable.ic_fan_silver);
                    ViewHelper.setTextOrHide(fanBadgeText, "SUPER FAN");
                }
            } else {
                ImageLoader.loadResourceImage(fanBadgeImage, R.drawable.ic_fan_silver);
                ViewHelper.setTextOrHide(fanBadgeText, "SUPER FAN");
            }
        } else {
            // The fetched profile is drawn later by the callback, not by this method.
            fetchProfile();
        }
    }

    /**
     * Async request with the current authToken; the callbacks run after this method returns. The
     * same version literal is sent by changePassword.
     */
    private void fetchProfile() {
        StreamApiClient.getApiService().getUserProfile(authToken, "1.0.6").enqueue(new ApiResponseHandler<Login>() {
            @Override
            public void onSuccess(Response<Login> response) {
                // A null body shows a generic alert; a body whose status_code is not 200 shows
                // nothing and leaves the screen unchanged.
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.customer != null) {
                            // The field keeps its earlier value when customer is null, and the
                            // details are drawn only for a non-null customer. The adapter still
                            // receives the response value as it is.
                            user = response.body().data.customer;
                            loadUserDetails(response.body().data.customer);
                        }
                        // Runs for any 200 response, so a null customer installs the empty-state
                        // adapter.
                        badgeAdapter = new SuperFanBadgeAdapter(context, response.body().data.customer);
                        badgesList.setAdapter(badgeAdapter);
                    }
                } else {
                    AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Shows the handler's message as is.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Like showUser but for a freshly fetched profile: the avatar loads through Universal Image
     * Loader so the profile progress bar can track it, the cover is blurred from the same URL, and
     * name and badge follow the same rules as showUser.
     */
    private void loadUserDetails(UserData data) {
        //set image
        if (data.picture != null) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data.picture, userProfileImage,
                    imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Shown on start and hidden on both failure and completion, so it
                            // never stays visible after a finished load.
                            profileProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                      com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            profileProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            profileProgressBar.setVisibility(View.GONE);
                            userProfileImage.setVisibility(View.VISIBLE);
                        }
                    }, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Converts bytes to a percentage: current 512 of total 2048 gives 512
                            // * 100 / 2048 = 25.
                            profileProgressBar.setProgress(Math.round(current * 100.0F / total));
                        }
                    }

            );
            // Only reached when a picture URL exists; otherwise the cover keeps its previous
            // image.
            ImageLoader.loadBlurredImage(coverPhoto, data.picture, R.color.shade_grey);
        }
        //set first name
        if (data.first_name != null) {
            if (data.first_name.length() > 0) {
                ViewHelper.setTextOrHide(usernameText, data.first_name);
            } else {
                ViewHelper.setTextOrHide(usernameText, "User Name");
            }
        } else {
            ViewHelper.setTextOrHide(usernameText, "User Name");
        }

        // Same fan-of-month comparison as showUser, including the need for a non-null _id when the
        // id is set.
        if (HomeScreen.fanOfMonthId != null && HomeScreen.fanOfMonthId.length() > 0) {
            if (data._id.equals(HomeScreen.fanOfMonthId)) {
                ImageLoader.loadResourceImage(fanBadgeImage, R.drawable.badge_top_fan);
                ViewHelper.setTextOrHide(fanBadgeText, "TOP FAN");
            } else {
                ImageLoader.loadResourceImage(fanBadgeImage, R.drawable.ic_fan_silver);
                ViewHelper.setTextOrHide(fanBadgeText, "SUPER FAN");
            }
        } else {
            ImageLoader.loadResourceImage(fanBadgeImage, R.drawable.ic_fan_silver);
            ViewHelper.setTextOrHide(fanBadgeText, "SUPER FAN");
        }
    }

    @Override
    protected void onStop() {
        // If the first super.onStop call throws, it is called once more; an exception from the
        // second call propagates.
        try {
            super.onStop();
        } catch (Exception e) {
            super.onStop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
            case R.id.layoutBuyCoins:
                // A logged-in tap opens the wallet when the paytm_build boolean resource is true
                // and the Play billing purchase screen otherwise; a logged-out tap shows the login
                // prompt.
                if (authToken.length() > 0) {
                    AnalyticsTracker.trackUiClick("Profile_Coins");
                    if (context.getResources().getBoolean(R.bool.paytm_build)) {
                        context.startActivity(new Intent(context, WalletActivity.class));
                    } else {
                        startActivity(new Intent(context, ActivityPurchaseCoinsGPlayBillingLib.class));
                    }
                } else {
                    AnalyticsTracker.trackUiClick("Profile_Coins_Not_Logged_In");
                    AppUtils.showLoginPromptDialog(context);
                }
                break;
            case R.id.img_facebook: {
                // Each share button ignores taps that AppUtils.isRapidClick reports as too close
                // together.
                if (!AppUtils.isRapidClick()) {
                    // check if facebook is installed or not.
                    if (isAppInstalled("com.facebook.katana")) {
                        String subject = "subject";
                        String text = "https://play.google.com/store/apps/details?id=" + RazrApplication.packageName + "&hl=en";
                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                        Intent shareIntent = createShareIntent("com.facebook.katana", subject, text);
                        if (shareIntent != null)
                            targetedShareIntents.add(shareIntent);
                        try {
                            if (!targetedShareIntents.isEmpty()) {
                                // The list holds at most one intent, so remove(0) takes it as the
                                // chooser target and the initial-intents array ends up empty.
                                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share with");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                AnalyticsTracker.trackUiClick("Profile_FB_Shared");
                                startActivity(chooserIntent);
                            }
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(context, "Please install Facebook application.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Please install Facebook application.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AnalyticsTracker.trackUiClick("Profile_FB_Share: Not Installed");
                        Toast.makeText(context, "Please install Facebook application.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.img_gPlus: {
                if (!AppUtils.isRapidClick()) {
                    // An explicit package makes startActivity throw ActivityNotFoundException when
                    // that app is absent or has no text/plain ACTION_SEND handler, which the catch
                    // turns into a toast.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + RazrApplication.packageName + "&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.google.android.apps.plus");
                    try {
                        AnalyticsTracker.trackUiClick("Profile_G+_Shared");
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        AnalyticsTracker.trackUiClick("Profile_G+_Shared : Not Installed");
                        Toast.makeText(context, "Please install Google+ application.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        AnalyticsTracker.trackUiClick("Profile_G+_Shared : Not Installed");
                        e.printStackTrace();
                        Toast.makeText(context, "Please install Google+ application.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.img_twitter: {
                if (!AppUtils.isRapidClick()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + RazrApplication.packageName + "&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.twitter.android");
                    try {
                        AnalyticsTracker.trackUiClick("Profile_Twitter_Shared");
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        AnalyticsTracker.trackUiClick("Profile_Twitter_Share: Not Installed");
                        Toast.makeText(context, "Please install Twitter application.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        AnalyticsTracker.trackUiClick("Profile_Twitter_Share: Not Installed");
                        e.printStackTrace();
                        Toast.makeText(context, "Please install Twitter application.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.img_whatsapp: {
                if (!AppUtils.isRapidClick()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + RazrApplication.packageName + "&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");
                    try {
                        AnalyticsTracker.trackUiClick("Profile_WhatsApp_Shared");
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "Please install WhatsApp application.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        AnalyticsTracker.trackUiClick("Profile_WhatsApp_Share: Not Installed");
                        e.printStackTrace();
                        Toast.makeText(context, "Please install WhatsApp application.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.ll_edit:
                if (authToken.length() > 0) {
                    AnalyticsTracker.trackUiClick("Profile_Edit");
                    // Request code 311 is the one onActivityResult checks before showing the
                    // editor's success message.
                    startActivityForResult(new Intent(this, ProfileGamificationActivity.class).putExtra("toolbar_title", "Profile")
                            , 311);
                } else {
                    AnalyticsTracker.trackUiClick("Profile_Edit_Not_Logged_In");
                    AppUtils.showLoginPromptDialog(context);
                }
                break;
            case R.id.ll_change_password:
                if (authToken.length() > 0) {
                    // This local loginType hides the field and is compared ignoring case. A google
                    // login, for example, yields "You are logged in using your google account,
                    // ...".
                    String loginType = UserPrefs.getInstance().getLoginType();
                    if (loginType.isEmpty() || !loginType.equalsIgnoreCase("email")) {
                        String errorMessage = "You are logged in using your " + loginType + " account, the ability to change password is not applicable for social accounts.";
                        passwordErrorText.setText(errorMessage);
                        // Each tap toggles the explanation, so a second tap hides it again.
                        if (passwordErrorText.getVisibility() == View.GONE) {
                            passwordErrorText.setVisibility(View.VISIBLE);
                        } else passwordErrorText.setVisibility(View.GONE);

                    } else {
                        // The dialog hands both passwords to changePassword, which sends them and
                        // closes this dialog when the server answers.
                        changePasswordDialog = new ResetPasswordDialog(this, new ResetPasswordDialog.PasswordChangeListener() {
                            @Override
                            public void onPasswordChange(String oldPassword, String newPassword) {
                                changePassword(oldPassword, newPassword);
                            }
                        });
                        changePasswordDialog.show();
                    }
                } else
                    AppUtils.showLoginPromptDialog(context);
                break;
            case R.id.ll_terms_and_conditions:
                // The URL must be non-null, since isEmpty is called on it; an empty one shows a
                // generic error toast instead of opening a page.
                String terms = SessionManager.getInstance().getTermsUrl();
                if (!terms.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Profile_Screen_Terms_And_Condition");
                    AppUtils.openWebLink(getApplicationContext(), terms, "Terms & Conditions");
                } else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_privacy_policy:
                String privacy = SessionManager.getInstance().getPrivacyPolicyUrl();
                if (!privacy.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Profile_Screen_Privacy_Policy");
                    AppUtils.openWebLink(getApplicationContext(), privacy, "Privacy Policy");
                } else
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_txt_bookmark:
                AnalyticsTracker.trackUiClick("Profile_Bookmark");
                // Only tracks the tap and shows a toast; no screen is opened.
                Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_txt_rate_us:
                try {
                    AnalyticsTracker.trackUiClick("Profile_RateUs");
                    // The market scheme targets an installed store app; when nothing handles it,
                    // the same listing opens as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            case R.id.ll_txt_share:
                AppUtils.shareApp("");
                break;
            case R.id.txtLogOut:
                logout();
                break;
            case R.id.nav_ll_wallet:
                // Same gating as the buy-coins branch, but always opens the wallet screen.
                if (authToken.length() > 0) {
                    AnalyticsTracker.trackUiClick("Profile_Wallet");
                    startActivity(new Intent(context, WalletActivity.class));
                } else {
                    AnalyticsTracker.trackUiClick("Profile_Wallet_Not_Logged_In");
                    AppUtils.showLoginPromptDialog(context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads user.email, which showUser or fetchProfile sets; while it is still null a short error
     * is shown instead. Success and error both hide the spinner and close the password dialog before the
     * feedback dialog appears. A non-empty server message is preferred; otherwise the generic text
     * is shown.
     */
    private void changePassword(final String oldPassword, final String newPassword) {
        if (user == null) {
            Toast.makeText(context, R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        // A dialog local to this request, separate from the loadingDialog field, so each request
        // hides only its own spinner.
        final LoadingDialog2 dialog = new LoadingDialog2(context, "");
        dialog.showLoading();
        // The email comes from the profile shown on screen, not from the dialog.
        StreamApiClient.getApiService().changePassword(authToken, user.email, oldPassword, newPassword, "1.0.6").enqueue(new ApiResponseHandler<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                String message = context.getString(R.string.txt_something_wrong);
                if (response.body() != null) {
                    if (response.body().message != null && response.body().message.length() > 0) {
                        message = response.body().message;
                    }
                }
                dialog.hideLoading();
                changePasswordDialog.dismiss();
                AppUtils.showFeedbackDialogWithCallback(context, message, null);
            }

            @Override
            public void onError(int code, String msg) {
                dialog.hideLoading();
                changePasswordDialog.dismiss();
                AppUtils.showFeedbackDialogWithCallback(context, msg, null);
            }
        });
    }

    /**
     * Lists every activity that accepts a text/plain ACTION_SEND and picks the first whose
     * lowercased package or class name contains app, adding subject, text and that package. app
     * itself is not lowercased, so it must be passed in lower case. For example
     * "com.facebook.katana" matches a package of the same name. Returns null when nothing resolves
     * or nothing matches.
     */
    private Intent createShareIntent(String app, String subject,
                                     String text) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        PackageManager packageManager = this.getPackageManager();
        // current packageManager
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(
                share, 0);
        // Writes the resolved list to standard output, which Android sends to logcat.
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase()
                        .contains(app)
                        || info.activityInfo.name.toLowerCase()
                        .contains(app)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;
            return share;
        } else
            return null;
    }

    /**
     * Only checks whether the package manager knows the name: getPackageInfo returns for a known
     * package and throws NameNotFoundException otherwise.
     */
    private boolean isAppInstalled(String packageName) {
        Context context = this.context;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles three requests: camera (1), gallery (2) and the profile editor (311). The camera and
     * gallery branches do not check resultCode, and the gallery branch depends on data being
     * non-null.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inputStream = null;
        if (requestCode == cameraRequestCode) {
            try {
                loadCameraImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == galleryRequestCode) {
            if (data != null) {
                Uri selectedImage = data.getData();
                try {
                    // Decodes the full-size picked image, then scales it with
                    // AppUtils.scaleBitmap(…, 400) before showing it on both image views. The
                    // cover gets a blurred copy through a MediaStore URI made by saveBitmapToUri.
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                    imagePath = AppUtils.getRealPathFromUri(selectedImage, context);
                    imageFile = new File(imagePath);
                    bitmap = AppUtils.scaleBitmap(bitmap, 400);
                    circleProfileImage.setImageBitmap(bitmap);
                    userProfileImage.setImageBitmap(bitmap);
                    ImageLoader.loadBlurredUriImage(coverPhoto, saveBitmapToUri(getApplicationContext(), bitmap), R.color.shade_grey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a RESULT_OK from the editor reaches getStringExtra, so data is expected to be
        // non-null there. The prompt appears only when the editor marks the update as done through
        // gamification and sends a non-empty message.
        if (resultCode == RESULT_OK && requestCode == 311) {
            String successMessage = data.getStringExtra("success_message");
            if (data.getBooleanExtra("profile_update_via_gamification", false)) {
                if (!TextUtils.isEmpty(successMessage)) {
                    AppUtils.showProfilePromptDialog(this, successMessage);
                }
            }
        }
    }

    /**
     * inSampleSize 8 decodes at one eighth of each side, one sixty-fourth of the pixels; a
     * 4000x3000 photo becomes 500x375. Android O and later read cameraImagePath and load it
     * through Glide, while older versions read photoUri's path and draw the scaled bitmap
     * directly.
     */
    private void loadCameraImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = BitmapFactory.decodeFile(cameraImagePath, options);//use image path to get bitmap
                imageFile = new File(cameraImagePath);
                // The decode result only chooses the small avatar's content; the large avatar is
                // loaded by Glide from the path either way.
                if (bitmap == null)
                    circleProfileImage.setImageResource(R.drawable.user_profile);
                else {
                    Glide.with(ProfileActivityNew.this).load(cameraImagePath).into(circleProfileImage);
                }
                Glide.with(ProfileActivityNew.this).load(cameraImagePath).into(userProfileImage);
            } else {
                // Only a NullPointerException is caught around this branch, for example when
                // photoUri or the decoded bitmap is null.
                bitmap = BitmapFactory.decodeFile(photoUri.getPath(), options);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                imageFile = new File(photoUri.getPath());
                bitmap = AppUtils.scaleBitmap(bitmap, 400);
                if (bitmap != null) {
                    circleProfileImage.setImageBitmap(bitmap);
                    userProfileImage.setImageBitmap(bitmap);
                    ImageLoader.loadBlurredUriImage(coverPhoto, saveBitmapToUri(getApplicationContext(), bitmap), R.color.shade_grey);
                } else {
                    circleProfileImage.setImageResource(R.drawable.user_profile);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call inserts a new JPEG entry titled "Title" into the device's image store and returns
     * its content URI. insertImage returns null when the insert fails, and Uri.parse then throws a
     * NullPointerException that both callers catch.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resets the global session, puts placeholders on the home screen's static views when they
     * exist, zeroes the wallet balance, and logs out of Facebook whatever the login type was.
     */
    private void clearSession() {
        SessionManager.getInstance().clearSession();
        // Each HomeScreen view is null-checked, since the home screen may not have been created.
        if (HomeScreen.userNameView != null)
            HomeScreen.userNameView.setText("User Name");
        if (HomeScreen.userImage != null)
            ImageLoader.loadResourceImage(HomeScreen.userImage, R.drawable.user);
        if (HomeScreen.xpCountView != null)
            HomeScreen.xpCountView.setText("0");
        SessionManager.getInstance().setWalletBalance("0");
        LoginManager.getInstance().logOut();
    }

    /**
     * Clears cached data and the session, then returns to the login screen.
     */
    public void logout() {
        // Captured before the caches and session are cleared, so the branch below uses the type
        // the user was signed in with.
        currentLoginType = UserPrefs.getInstance().getPreferences().getString("login_type", "");
        AppUtils.clearAllCache();
        clearSession();
        if (currentLoginType.length() > 0) {
            // Every branch opens LoginActivityV2 with NEW_TASK plus CLEAR_TOP and CLEAR_TASK,
            // which empties the task so Back cannot return to logged-in screens, then finishes
            // this activity. They differ only in the Google sign-out step.
            switch (currentLoginType) {
                case "google":
                    try {
                        // Firebase sign-out comes first; if anything in this block throws, the
                        // exception is printed and the user stays on this screen with the session
                        // already cleared.
                        FirebaseAuth.getInstance().signOut();
                        Intent logoutIntent = new Intent(context, LoginActivityV2.class);
                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(logoutIntent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "facebook":
                    // No extra sign-out step is needed here, because clearSession has already
                    // called the Facebook LoginManager logout.
                    Intent logoutIntent = new Intent(context, LoginActivityV2.class);
                    logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(logoutIntent);
                    finish();
                    break;
                default:
                    // This logoutIntent is the variable declared in the facebook case, since a
                    // switch body shares one scope; it is assigned fresh here before use.
                    logoutIntent = new Intent(context, LoginActivityV2.class);
                    logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(logoutIntent);
                    finish();
                    break;
            }
        } else {
            // An empty login type leads to the same login-screen restart as the named types.
            Intent logoutIntent = new Intent(context, LoginActivityV2.class);
            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logoutIntent);
            finish();
        }
    }
}
