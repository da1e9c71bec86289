/*
 * Builds the settings menu: links to policy, terms, FAQ and guideline pages, a help screen, logout
 * and account deactivation, with the last two shown only when the session has user details. Each
 * web link reads its URL from SessionManager at tap time and shows an error toast when that URL is
 * empty. logout(Context) clears caches and the local session, signs out of the provider named by
 * the stored login type, and restarts the task on the login screen. onCreate must call initViews
 * before updateLogoutVisibility, because the latter uses logoutLayout, which initViews assigns.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.profilegamification.LoginActivityV2;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ImageLoader;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.google.firebase.auth.FirebaseAuth;

public class SettingsActivity extends BaseSlideActivity implements View.OnClickListener {

    private Context context;

    LinearLayout privacyPolicyLayout, tacLayout, faqLayout, helpSupportLayout, logoutLayout, closeLayout,communityGuidelinesLayout, copyrightLayout, dataRetentionLayout;
    TextView privacyPolicyText, tacText, faqText, helpSupportText, logoutText, versionText;
    /**
     * Set in performLogout from the "login_type" preference, with an empty string as the default.
     */
    private String loginType;
    /**
     * A plain View, because only its visibility and click listener are used.
     */
    private View deactivateAccountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context = this;
        initViews();
        updateLogoutVisibility();

    }

    public void initViews() {
        communityGuidelinesLayout = findViewById(R.id.nav_ll_ocg);
        copyrightLayout = findViewById(R.id.nav_ll_cp);
        dataRetentionLayout = findViewById(R.id.nav_ll_drp);
        closeLayout = findViewById(R.id.imgDialogClose);
        privacyPolicyText = findViewById(R.id.nav_tv_privacy_policy);
        privacyPolicyLayout = findViewById(R.id.nav_ll_privacy_policy);
        tacText = findViewById(R.id.nav_tv_tac);
        tacLayout = findViewById(R.id.nav_ll_tac);
        faqText = findViewById(R.id.nav_tv_faq);
        faqLayout = findViewById(R.id.nav_ll_faq);
        helpSupportText = findViewById(R.id.nav_tv_help_support);
        helpSupportLayout = findViewById(R.id.nav_ll_help_support);
        logoutText = findViewById(R.id.nav_tv_logout);
        logoutLayout = findViewById(R.id.nav_ll_logout);
        versionText = findViewById(R.id.nav_tv_version);
        deactivateAccountView = findViewById(R.id.ll_deactivate_account);

        closeLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        tacLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        helpSupportLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        deactivateAccountView.setOnClickListener(this);
        communityGuidelinesLayout.setOnClickListener(this);
        copyrightLayout.setOnClickListener(this);
        dataRetentionLayout.setOnClickListener(this);

        // Deactivation is offered only to users with stored details. updateLogoutVisibility
        // applies the same test to the logout row.
        if (SessionManager.getInstance().hasUserDetails()) {
            deactivateAccountView.setVisibility(View.VISIBLE);
        } else {
            deactivateAccountView.setVisibility(View.GONE);
        }
        versionText.setText("v".concat("1.0.6.17"));
    }

    @Override
    public void onClick(View v) {
        // Every link case follows the same pattern: fetch the URL, track the click, and open the
        // URL with a page title. An empty URL skips tracking and shows the generic error toast.
        switch (v.getId()) {
            case R.id.nav_ll_privacy_policy:
                String url = SessionManager.getInstance().getPrivacyPolicyUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Settings_Screen_Privacy_Policy");
                    AppUtils.openWebLink(getApplicationContext(), url, "Privacy Policy");
                }else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_ll_tac:
                String termsUrl = SessionManager.getInstance().getTermsUrl();
                if (!termsUrl.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Settings_Screen_Terms_And_Condition");
                    AppUtils.openWebLink(getApplicationContext(), termsUrl,"Terms & Conditions");
                }else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.nav_ll_ocg:
                String communityGuidelines = SessionManager.getInstance().getOttCommunityGuidelinesUrl();
                if (!communityGuidelines.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Settings_Screen_Community Guidelines");
                    AppUtils.openWebLink(getApplicationContext(), communityGuidelines,"Nimbus Community Guidelines");
                }else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.nav_ll_cp:
                String copyrightPolicy = SessionManager.getInstance().getCopyrightPolicyUrl();
                if (!copyrightPolicy.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Settings_Screen_Copyright Policy");
                    AppUtils.openWebLink(getApplicationContext(), copyrightPolicy, "Copyright Policy");
                }else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.nav_ll_drp:
                String dataRetentionPolicy = SessionManager.getInstance().getDataRetentionPolicyUrl();
                if (!dataRetentionPolicy.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Settings_Screen_Data Retention and archiving policy");
                    AppUtils.openWebLink(getApplicationContext(), dataRetentionPolicy,"Data Retention and archiving");
                }else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.nav_ll_faq:
                String faqUrl = SessionManager.getInstance().getFaqUrl();
                if (!faqUrl.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Settings_Screen_FAQ");
                    AppUtils.openWebLink(getApplicationContext(), faqUrl,"FAQ's");
                }else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            // Help opens a local screen directly, with no URL check.
            case R.id.nav_ll_help_support:
                AnalyticsTracker.trackUiClick("Settings_Screen_Help_And_Support");
                startActivity(new Intent(context, HelpSupportActivity.class));
                break;
            case R.id.imgDialogClose:
                onBackPressed();
                break;
            // This tap only shows the dialog with the logout message. The sign-out steps are in
            // logout(Context), not in this branch.
            case R.id.nav_ll_logout:
                AnalyticsTracker.trackUiClick("Settings_Screen_Logout");
                AppUtils.showNotLoggedInDialog(context, getString(R.string.str_logout_msg));
                break;
            // Deactivation is likewise left entirely to the dialog helper.
            case R.id.ll_deactivate_account:
                AnalyticsTracker.trackUiClick("Settings_Screen_Deactivate_Account");
                AppUtils.showDeactivateAccountDialog(context);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void updateLogoutVisibility() {
        // Any exception while checking the session is printed, and the logout row keeps the
        // visibility from the layout.
        try {
            if (SessionManager.getInstance().hasUserDetails())
                logoutLayout.setVisibility(View.VISIBLE);
            else
                logoutLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point for signing out. It delegates to performLogout with the given context.
     */
    public void logout(Context context) {
        performLogout(context);
    }

    private void performLogout(Context context) {
        // Read before clearAllCache and clearLocalSession run, so the branch below sees the login
        // type stored before logout.
        loginType = UserPrefs.getInstance().getPreferences().getString("login_type", "");
        AppUtils.clearAllCache();
        clearLocalSession(context);

        // Substring tests: a type containing facebook logs out of Facebook login, one containing
        // google signs out of FirebaseAuth, and any other value, including empty, goes straight to
        // the login screen.
        if (loginType.contains("facebook")) {
            LoginManager.getInstance().logOut();
            openLoginScreen();
        } else if (loginType.contains("google")) {
            try {
                FirebaseAuth.getInstance().signOut();
                openLoginScreen();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openLoginScreen();
        }
    }

    /**
     * Resets the session and the static HomeScreen views. userNameView and userImage are
     * null-checked, while xpCountView is passed to setTextOrHide as is. The wallet reads "0"
     * both on screen and in the session.
     */
    private void clearLocalSession(Context context) {
        SessionManager.getInstance().clearSession();
        Toast.makeText(context, "Successfully logged out.", Toast.LENGTH_SHORT).show();
        // Runs after clearSession, so the push token is registered with the session already
        // emptied.
        AnalyticsTracker.registerPushToken(context);
        if (HomeScreen.userNameView != null) {
            HomeScreen.userNameView.setText("Sign In/ Register");
        }
        // Resets the XP counter on the home screen to "0" together with the name and avatar.
        ViewHelper.setTextOrHide(HomeScreen.xpCountView, "0");
        if (HomeScreen.userImage != null) {
            ImageLoader.loadResourceImage(HomeScreen.userImage, R.drawable.user);
        }
        SessionManager.getInstance().setWalletBalance("0");
        // Facebook logout runs here for every login type, and performLogout calls it again for
        // facebook types.
        LoginManager.getInstance().logOut();
    }

    private void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivityV2.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so pressing back from the login
        // screen cannot return to a signed-in screen. finish also closes this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
