/*
 * Shows the details of one coin-package purchase that arrives in the launching intent, and links
 * out to help or to the artist's app. onCreate prepares the activity, inflates the layout, binds
 * the views, then reads the intent and fills those views through bindTransaction, and only then
 * attaches click listeners. The purchase record is kept in a field so the later click handlers can
 * read its order id and artist name. A screen-view event is sent on every resume.
 */
package com.jalvovex.florasaini.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.models.sqlite.CoinPkgPurchaseHistoryData;
import com.jalvovex.florasaini.utils.CommonUtils;
import com.jalvovex.florasaini.utils.ViewUtils;
import com.jalvovex.florasaini.utils.PackageUtils;
import com.jalvovex.florasaini.utils.ImageUtils;
import androidx.core.content.ContextCompat;

public class TransactionDetailsActivity extends BaseActivity {
    private final String TAG = TransactionDetailsActivity.class.getSimpleName();
    /**
     * Name sent to screen tracking in onResume each time the screen comes to the front.
     */
    private String screenName = "Coins Package Txn Detail Screen";

    private Context context;
    private TextView titleText, txnIdText, txnAmountText, txnDateTimeText, paidViaText, artistNameText,
            previousBalanceText, helpSupportText, currentBalanceText;
    private LinearLayout previousBalanceLayout, currentBalanceLayout, closeButton;
    private ImageView artistLogo, platformIcon;
    /**
     * Stays null until readIntentData finds the "ITEM_OBJ" extra; both click handlers check for
     * null before using it.
     */
    private CoinPkgPurchaseHistoryData purchaseData;
    private LinearLayout platformLayout;
    private TextView platformText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = TransactionDetailsActivity.this;
        CommonUtils.prepareActivity(context);
        setContentView(R.layout.activity_txn_details);
        // Must run before readIntentData, because bindTransaction writes into these view fields
        // and would hit nulls otherwise.
        bindViews();
        readIntentData();
        setClickListeners();
    }

    private void bindViews() {

        titleText = findViewById(R.id.tv_txn_title);
        txnIdText = findViewById(R.id.tvTxnId);
        txnAmountText = findViewById(R.id.tvTxnAmount);
        txnDateTimeText = findViewById(R.id.tvTxnDateTime);
        paidViaText = findViewById(R.id.tv_paid_via);
        artistNameText = findViewById(R.id.tv_artistName);
        previousBalanceText = findViewById(R.id.tvPreWalletBalance);
        helpSupportText = findViewById(R.id.tv_help_support);
        currentBalanceText = findViewById(R.id.tvCurrentWalletBalance);
        previousBalanceLayout = findViewById(R.id.previousBalanceLayout);
        currentBalanceLayout = findViewById(R.id.currentBalanceLayout);
        artistLogo = findViewById(R.id.ivArtistAppLogo);
        platformLayout = findViewById(R.id.ll_platform);
        platformIcon = findViewById(R.id.iv_platform);
        platformText = findViewById(R.id.tv_platform);

        // The close control is a LinearLayout used as a button; tapping it goes back, the same as
        // the system back action.
        closeButton = findViewById(R.id.imgDialogClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only styles the help text as a colored link; its click behavior is attached later in
        // setClickListeners.
        CommonUtils.setLinkText(context, getString(R.string.str_contact_help_support), helpSupportText, R.color.blue_color);

    }

    private void readIntentData() {
        if (getIntent() != null) {
            // The extra is cast straight to CoinPkgPurchaseHistoryData, so a value of another type
            // under this key throws ClassCastException; a missing key gives null and leaves the
            // layout's default texts in place.
            purchaseData = (CoinPkgPurchaseHistoryData) getIntent().getExtras().get("ITEM_OBJ");
            if (purchaseData != null) {
                bindTransaction(purchaseData);
            }
        }
    }

    private void setClickListeners() {
        helpSupportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpSupportActivity.class);
                // The order id is passed only when a purchase was loaded, so the help screen may
                // open without one.
                if (purchaseData != null)
                    intent.putExtra("ORDER_ID", purchaseData._id);
                // CLEAR_TOP brings back an existing help screen in the task, clearing the
                // activities above it, instead of stacking a second copy.
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        // Opens the artist's own app if installed, otherwise its store page
        artistNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case compares the first name exactly, with matching case; any other name,
                // or no name, makes the tap do nothing.
                if (purchaseData != null && purchaseData.artist_first_name != null) {
                    switch (purchaseData.artist_first_name) {
                        case "Mira":
                            if (CommonUtils.isAppInstalled("com.example.mira", context)) {
                                // The app is launched only when checkPackage returns false; if it
                                // is installed and checkPackage returns true, the tap does
                                // nothing.
                                if (!PackageUtils.checkPackage(context, "com.example.mira")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.mira");
                                    startActivity(intent);
                                }
                            } else {
                                try {
                                    // The market scheme is tried first; if no installed activity
                                    // handles it, the catch opens the same listing as a web page
                                    // instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mira")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.mira")));
                                }
                            }
                            break;
                        case "Rohan":
                            if (CommonUtils.isAppInstalled("com.example.rohan", context)) {
                                if (!PackageUtils.checkPackage(context, "com.example.rohan")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.rohan");
                                    startActivity(intent);
                                }
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.rohan")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.rohan")));
                                }
                            }
                            break;
                        case "Nadia":
                            if (CommonUtils.isAppInstalled("com.example.nadia", context)) {
                                if (!PackageUtils.checkPackage(context, "com.example.nadia")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.nadia");
                                    startActivity(intent);
                                }
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.nadia")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.nadia")));
                                }
                            }
                            break;
                        case "Tarun":
                            if (CommonUtils.isAppInstalled("com.example.tarun", context)) {
                                if (!PackageUtils.checkPackage(context, "com.example.tarun")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.tarun");
                                    startActivity(intent);
                                }
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.tarun")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarun")));
                                }
                            }
                            break;
                        case "Elena":
                            if (CommonUtils.isAppInstalled("com.example.elena", context)) {
                                if (!PackageUtils.checkPackage(context, "com.example.elena")) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.elena");
                                    startActivity(intent);
                                }
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.elena")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.elena")));
                                }
                            }
                            break;
                    }
                }
            }
        });
    }

    private void bindTransaction(CoinPkgPurchaseHistoryData purchaseData) {
        // Fills the receipt fields straight from the record; Java string concatenation turns a
        // null price, currency or vendor into the text "null", for example "null INR".
        ViewUtils.setText(txnIdText, purchaseData._id);
        ViewUtils.setText(txnAmountText, purchaseData.transaction_price + " " + purchaseData.currency_code);
        ViewUtils.setText(txnDateTimeText, purchaseData.updated_at);

        ViewUtils.setText(paidViaText, "Paid via Wallet (" + purchaseData.vendor + ")");

        // With no photo the logo keeps whatever image the layout sets.
        if (purchaseData.artist_photo != null)
            ImageUtils.loadImage(artistLogo, purchaseData.artist_photo);

        // Both names are needed; with either one missing the line shows "NA." instead.
        if (purchaseData.artist_first_name != null && purchaseData.artist_last_name != null) {
            ViewUtils.setText(artistNameText, Html.fromHtml("On <font color=#0C8236>The " + purchaseData.artist_first_name + " " +
                    purchaseData.artist_last_name + " App</font>."));

            // Underline everything after the leading "On "
            SpannableString content = new SpannableString(artistNameText.getText().toString());
            // Offset 3 skips the leading "On ", so for first name A and last name B the text "On
            // The A B App." is underlined from "The" through the final period; the plain toString
            // copy drops the green font span, so the color set next applies to the whole line.
            content.setSpan(new UnderlineSpan(), 3, artistNameText.getText().toString().length(), 0);
            artistNameText.setTextColor(ContextCompat.getColor(context, R.color.zeegram_bg_color));
            artistNameText.setText(content);

        } else {
            ViewUtils.setText(artistNameText, Html.fromHtml("<font color=#0C8236>NA</font>."));
        }
        // Both balances must be present; if either is null, both balance rows are hidden, not just
        // the missing one.
        if (purchaseData.previous_wallet_balance != null &&
                purchaseData.current_wallet_balance != null) {
            ViewUtils.setText(previousBalanceText, purchaseData.previous_wallet_balance);
            // An empty current balance is shown as "0", while an empty previous balance is shown
            // as it is.
            ViewUtils.setText(currentBalanceText, purchaseData.current_wallet_balance.length() > 0 ?
                    purchaseData.current_wallet_balance : "0");
        } else {

            previousBalanceLayout.setVisibility(View.GONE);
            currentBalanceLayout.setVisibility(View.GONE);
        }


        if (purchaseData.order_status != null) {
            // The three known statuses only capitalize their first letter, so "failed" becomes
            // "Payment Failed"; matching is exact, so "Failed" falls to the default title.
            switch (purchaseData.order_status) {
                case "pending":
                    // first character capital
                    ViewUtils.setText(titleText, "Payment " +
                            purchaseData.order_status.substring(0, 1).toUpperCase() + purchaseData.order_status.substring(1));
                    break;
                case "successful":
                    // first character capital
                    ViewUtils.setText(titleText, "Payment " +
                            purchaseData.order_status.substring(0, 1).toUpperCase() + purchaseData.order_status.substring(1));
                    break;
                case "failed":
                    // first character capital
                    ViewUtils.setText(titleText, "Payment " +
                            purchaseData.order_status.substring(0, 1).toUpperCase() + purchaseData.order_status.substring(1));
                    break;
                // Unknown statuses and a null status both get the same neutral title.
                default:
                    ViewUtils.setText(titleText, "Payment Status");
                    break;
            }
        } else {
            ViewUtils.setText(titleText, "Payment Status");
        }


        // A null or empty platform leaves the row at its layout visibility; any other value shows
        // the row, but only android, ios and web also set an icon and a label.
        if (purchaseData.platform != null && purchaseData.platform.length() > 0) {
            platformLayout.setVisibility(View.VISIBLE);
            switch (purchaseData.platform) {
                case "android":
                    platformIcon.setImageResource(R.drawable.ic_android);
                    // The label shows the raw lowercase value, for example "ios", not a formatted
                    // name.
                    platformText.setText("" + purchaseData.platform);
                    break;
                case "ios":
                    platformIcon.setImageResource(R.drawable.ic_apple);
                    platformText.setText("" + purchaseData.platform);
                    break;
                case "web":
                    platformIcon.setImageResource(R.drawable.ic_web);
                    platformText.setText("" + purchaseData.platform);
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the help screen or the artist's app records
        // another view.
        CommonUtils.trackScreenView(screenName);
    }
}
