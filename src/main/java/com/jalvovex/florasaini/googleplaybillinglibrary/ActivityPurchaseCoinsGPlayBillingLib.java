/*
 * Screen that lists coin packages and starts a Play Billing purchase when one is tapped. onCreate
 * builds the views and policy links, then creates a CoinsPurchaseManager with this activity for
 * both arguments and starts its connection. The overridden showLoading, hideLoading, showError,
 * onPackagesLoaded and onPurchaseSuccess methods drive the UI from there. Loaded packages are
 * sorted by coin count and bound to a CoinPackAdapter. Its taps come back through onResult with
 * the list and the tapped index, and only the index is handed to purchasePackage. The wallet
 * balance is read from SessionManager, and a remote-config threshold decides whether a low-balance
 * web recharge card is shown.
 */
package com.jalvovex.florasaini.googleplaybillinglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.adapters.CoinPackAdapter;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.StaticUrlProvider;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.UserData;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityPurchaseCoinsGPlayBillingLib extends AppCompatActivity implements ResultCallback2, CoinsPurchaseManager.PurchaseCallback {
    private Context context;
    private RecyclerView coinList;
    private ImageView backButton;
    private TextView walletBalanceView;
    /**
     * Used as the analytics event name and as the prefix of per-package click events, e.g.
     * "Purchase Coins Screen_100_coins_clicked".
     */
    private String screenName = "Purchase Coins Screen";
    private TextView privacyPolicyView;
    private TextView termsView;
    private TextView refundPolicyView;
    private TextView processFlowView;
    private TextView termsLabelView;
    private TextView enquireNowView;
    /**
     * Created in onCreate only after initViews, so the views and loading dialog its callbacks use
     * already exist.
     */
    CoinsPurchaseManager billingHelper;
    /**
     * Built in initViews and recreated lazily by showLoading if null; showPackages dismisses it
     * once packages arrive.
     */
    private LoadingDialog2 loadingDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first because setStatusBarColor2, initViews and the click handlers all read this
        // field.
        this.context = this;
        AppUtils.setStatusBarColor2(context);

        setContentView(R.layout.activity_purchase_coin);

        // Must run after setContentView, since every findViewById here depends on the inflated
        // layout.
        initViews();

        billingHelper = new CoinsPurchaseManager(this, this);
        // Packages are not loaded here; they arrive later through onPackagesLoaded once the
        // manager has them.
        billingHelper.startConnection();

        setupBackButton();
        AnalyticsTracker.trackUiClick(screenName);

        // Runs after setContentView because it looks up the recharge card views by id.
        setupLowBalanceAlert();
    }


    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Binds the views, then installs every clickable policy link and fills the wallet balance
     * before the billing manager exists.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog2(this,"");

        backButton = findViewById(R.id.imgBack);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        coinList = findViewById(R.id.rvPurchaseCoinList);
        coinList.setLayoutManager(linearLayoutManager);
        walletBalanceView = findViewById(R.id.tvWalletBalance);
        refundPolicyView = findViewById(R.id.tvRefundPolicy);

        // Lets the user cancel the loading dialog with back instead of being stuck behind it.
        loadingDialog.setCancelable(true);

        privacyPolicyView = (TextView) findViewById(com.fans.florasainiapp.R.id.tvPrivacyPolicy);
        termsView = (TextView) findViewById(R.id.tvTermsCondition);
        refundPolicyView = (TextView) findViewById(R.id.tvRefundPolicy);
        processFlowView = (TextView) findViewById(R.id.tvProcessFlow);
        termsLabelView = (TextView) findViewById(R.id.tv_tnc_label);
        enquireNowView = (TextView) findViewById(R.id.tv_enquire_now);

        setupPrivacyPolicy();
        setupTermsConditions();
        setupRefundPolicy();
        setupProcessFlow();
        // Called directly, not as a callback, so the current stored balance is shown as soon as
        // the screen opens.
        onPurchaseSuccess();

        setupTermsLinks();
        setupEnquireLink();

        // Tapping the coin description opens the shared wallet info view from AppUtils.
        findViewById(R.id.tvFanoCoinsDesc).setOnClickListener(this::onFanoCoinsDescClicked);
    }

    private void onFanoCoinsDescClicked(View view) {
        AppUtils.showWalletInfo(context);
    }

    /**
     * Makes characters 20 to 31 of the layout's text tappable. The layout string must be at least
     * 32 characters long, or setSpan throws IndexOutOfBoundsException.
     */
    private void setupEnquireLink() {
        SpannableString ss = new SpannableString(enquireNowView.getText().toString());
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                AppUtils.shareOnWhatsapp(context, "");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ds.setColor(ContextCompat.getColor(context, R.color.tertiary_text));
            }
        };

        // The end index is exclusive, so this span covers 12 characters: indices 20 through 31.
        ss.setSpan(clickableSpan2, 20, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        enquireNowView.setText(ss);
        enquireNowView.setMovementMethod(LinkMovementMethod.getInstance()); // Enable the links to be clickable
    }

    /**
     * Adds two tappable spans to the layout's label: indices 27 to 31 (5 characters) open the
     * terms page and indices 37 to 50 (14 characters) open the privacy page. Unlike the standalone
     * links below, these read their URLs from SessionManager and do not check for an empty URL.
     */
    private void setupTermsLinks() {
        SpannableString ss = new SpannableString(termsLabelView.getText().toString());
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = SessionManager.getInstance().getPrivacyPolicyUrl();
                AppUtils.openWebLink(getApplicationContext(), url, "Privacy Policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = SessionManager.getInstance().getTermsUrl();
                AppUtils.openWebLink(getApplicationContext(), url, "Terms & Conditions");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };

        ss.setSpan(clickableSpan2, 27, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The label text must be at least 51 characters, or this call throws
        // IndexOutOfBoundsException.
        ss.setSpan(clickableSpan1, 37, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsLabelView.setText(ss);
        // Without LinkMovementMethod the TextView never forwards taps to the ClickableSpans.
        termsLabelView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Wraps the whole text in one span. An empty URL shows a generic error toast instead of
     * opening a page, and the analytics click is logged only when the page opens.
     */
    private void setupPrivacyPolicy() {
        SpannableString spannableString = new SpannableString("Privacy Policy");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = StaticUrlProvider.getInstance().getPrivacyPolicyUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Purchase_Coins_Screen_Privacy_Policy");
                    AppUtils.openWebLink(getApplicationContext(), url, "Privacy Policy");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Does not call super, so only this color and the underline are applied rather
                // than the default link styling.
                ds.setColor(ContextCompat.getColor(ActivityPurchaseCoinsGPlayBillingLib.this, R.color.tertiary_text));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyView.setText(spannableString);
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the tap-highlight background that LinkMovementMethod
        // would otherwise draw.
        privacyPolicyView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Same pattern as the privacy link, but it opens with the activity context, and its analytics
     * event has no screen prefix.
     */
    private void setupTermsConditions() {
        SpannableString spannableString = new SpannableString("Terms & Conditions");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = StaticUrlProvider.getInstance().getTermsUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Terms_And_Condition");
                    AppUtils.openWebLink(context, url, "Terms & Conditions");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(ActivityPurchaseCoinsGPlayBillingLib.this, R.color.tertiary_text));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsView.setText(spannableString);
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);
    }


    /**
     * Same pattern as the privacy link, using the cancellation and refund URL from
     * StaticUrlProvider.
     */
    private void setupRefundPolicy() {
        SpannableString spannableString = new SpannableString("Cancellation & Refund Policy");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = StaticUrlProvider.getInstance().getCancellationRefundUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Purchase_Coins_Screen_Refund_Policy");
                    AppUtils.openWebLink(getApplicationContext(), url, "Cancellation & Refund Policy");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(ActivityPurchaseCoinsGPlayBillingLib.this, R.color.tertiary_text));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        refundPolicyView.setText(spannableString);
        refundPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        refundPolicyView.setHighlightColor(Color.TRANSPARENT);
    }


    /**
     * Same pattern as the privacy link, using the process flow URL from StaticUrlProvider.
     */
    private void setupProcessFlow() {
        SpannableString spannableString = new SpannableString("Process Flow");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = StaticUrlProvider.getInstance().getProcessFlowUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Purchase_Coins_Screen_Process_Flow");
                    AppUtils.openWebLink(getApplicationContext(), url, "Process Flow");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(ActivityPurchaseCoinsGPlayBillingLib.this, R.color.tertiary_text));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        processFlowView.setText(spannableString);
        processFlowView.setMovementMethod(LinkMovementMethod.getInstance());
        processFlowView.setHighlightColor(Color.TRANSPARENT);
    }




    /**
     * Refreshes the balance view from the stored session balance. When the stored balance is null,
     * the view keeps whatever it showed before.
     */
    @Override
    public void onPurchaseSuccess() {
        if (SessionManager.getInstance().getWalletBalance() != null) {
            ViewHelper.setTextOrHide(walletBalanceView, SessionManager.getInstance().getWalletBalance());
        }
    }


    /**
     * Writes the message to logcat, then shows it in a dialog with an "Error: " prefix.
     */
    void logError(String message) {
        Log.e("ActivityPurchaseCoins", "**** TrivialDrive Error: " + message);
        showErrorDialog("Error: " + message);
    }
    /**
     * Passing a null listener to the neutral button still lets it dismiss the dialog, because
     * AlertDialog buttons dismiss on click.
     */
    void showErrorDialog(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("ActivityPurchaseCoins", "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Interface callback
     * @param type Click Type used as identifier
     * @param position Selected Position
     * @param object Packages list
     */
    @Override
    public void onResult(int type, int position, Object object) {
        // Only type 0 (a package tap) is handled; any other type is ignored. The object must be an
        // ArrayList of InAppPackages, or the cast throws ClassCastException.
        if (type == 0) {
            List<InAppPackages> pkgList = (ArrayList<InAppPackages>) object;
            AnalyticsTracker.trackUiClick(screenName + "_" + String.valueOf(pkgList.get(position).coins) + "_coins_clicked");
            if (AppUtils.isNetworkAvailable(context)) {
                if (pkgList.size() > 0) {
                   // Only the tapped index goes to the manager. Because showPackages sorted the
                   // list in place, the index refers to the sorted order.
                   billingHelper.purchasePackage(position);
                }
                else{
                    logError("Error launching purchase flow."); // Error purchasing
                }
            } else {
                // When offline, no purchase is started and the user only gets a toast.
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to AppUtils.sendCrashTest on every resume, not just on first
        // creation.
        AppUtils.sendCrashTest(screenName);
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour; the header back arrow calls it too.
        super.onBackPressed();
    }

    /**
     * Both remote-config values must be non-empty, or the card's visibility is left at its layout
     * default. The first value is parsed as a long threshold. For example, threshold "50" with
     * balance "20" shows the card, while balance "80" hides it. A non-numeric threshold or balance
     * makes parseLong throw NumberFormatException.
     */
    private void setupLowBalanceAlert() {
        String rechargeOptionEnabled = RazrApplication.remoteConfig.getString("low_balance_alert_key");
        String alertMsg = RazrApplication.remoteConfig.getString("low_balance_alert_msg_for_coins_purchase_page");

        if (rechargeOptionEnabled.length() > 0 && alertMsg.length() > 0) {
            if (SessionManager.getInstance().getWalletBalance() != null && Long.parseLong(SessionManager.getInstance().getWalletBalance()) < Long.parseLong(rechargeOptionEnabled)) {
                findViewById(R.id.cv_web_recharge_option).setVisibility(View.VISIBLE);
                TextView descTv = findViewById(R.id.tv_recharge_description);
                // The config message is rendered as HTML, so it can carry simple markup.
                descTv.setText(Html.fromHtml(alertMsg));
                findViewById(com.fans.florasainiapp.R.id.tv_recharge_now_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Buy web coins
                        UserData userData = SessionManager.getInstance().getUserData();
                        // A missing email becomes an empty string, so the query never contains the
                        // text "null".
                        String email = (userData.email == null) ? "" : userData.email;
                        // The coin amount is fixed at 199 whatever the balance. The query string
                        // itself is what is passed to openWebLink.
                        String paramsStr = "email=" + email + "&coins=199";
                        AppUtils.openWebLink(ActivityPurchaseCoinsGPlayBillingLib.this, paramsStr, "Recharge Wallet");
                    }
                });
            } else
                findViewById(R.id.cv_web_recharge_option).setVisibility(View.GONE);
        }
    }

    /**
     * The isShowing check keeps repeated callbacks from stacking a second show call.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog2(this,"");

        if (!loadingDialog.isShowing()) {
            loadingDialog.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        // Null-safe, so a hide that arrives before any show does nothing.
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPackagesLoaded(List<InAppPackages> list) {
        showPackages(list);
    }

    private void showPackages(List<InAppPackages> list) {
        // Sorts ascending by coins, in place, so the adapter and later onResult calls see the same
        // order. The raw Comparator forwards to the typed overload. For coins 100 and 500 it
        // returns -400, which places 100 first. The long difference is cast to int, so the order
        // holds only while coin counts differ by less than the int range.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compare((InAppPackages) o1, (InAppPackages) o2);
            }
            public int compare(InAppPackages s1, InAppPackages s2) {
                return (int) (s1.coins - s2.coins);
            }
        });

        // Dismisses the dialog directly rather than through hideLoading, so it runs even when the
        // dialog is not showing.
        loadingDialog.dismiss();
        // Passing this as the callback routes package taps to onResult.
        CoinPackAdapter adapter = new CoinPackAdapter(context, list, this);
        coinList.setAdapter(adapter);

    }
}
