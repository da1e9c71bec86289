/*
 * Shows the user's coin balance and starts a coin purchase. onCreate reads the auth token from
 * preferences, and onCreateView inflates and binds the views, showing either the Paytm entry or
 * the Google wallet entry according to the paytm_build boolean resource. onResume fetches the
 * balance from the server while coinsBalance is still null, and otherwise shows the balance cached
 * in SessionManager. Tapping the Google wallet text opens the Play billing purchase screen.
 * Tapping the Paytm entry requests coin packages, turns them into InAppProductItem entries and
 * hands them to PaytmPkgActivity, with purchaseInProgress blocking a second request while one is
 * running.
 */
package com.jalvovex.florasaini.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.activity.PaytmPkgActivity;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.googleplaybillinglibrary.ActivityPurchaseCoinsGPlayBillingLib;
import com.jalvovex.florasaini.models.coinpackages.Coins;
import com.jalvovex.florasaini.models.coinpackages.CoinsAllPackages;
import com.jalvovex.florasaini.models.coinpackages.InAppProductItem;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.razrcorp.customui.CustomFontTextView;

import java.util.ArrayList;

import retrofit2.Response;

public class CoinsFragment extends Fragment implements View.OnClickListener {
    private ProgressBar progressBar;
    private CustomFontTextView xpCountText, googleWalletText;
    /**
     * coinsBalance stays null until a fetch succeeds, and onResume uses that to choose between the
     * network and the SessionManager cache. authToken may be an empty string when no token is
     * stored.
     */
    private String coinsBalance, authToken;
    /**
     * The host activity, captured in onCreate. fetchPaytmPackages casts it to Activity to check
     * whether the activity is finishing.
     */
    private Context context;
    /**
     * Replaced with a new list on each successful package response and passed to PaytmPkgActivity
     * as a parcelable extra.
     */
    private ArrayList<InAppProductItem> productList = new ArrayList<>();
    private LinearLayout googleWalletLayout;
    private LinearLayout paytmWalletLayout;
    /**
     * True from the moment the package request is sent until its success or error callback runs.
     * handlePaytmClick refuses a new request while it is set.
     */
    private boolean purchaseInProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =  getActivity();
        SharedPreferences preferences = UserPrefs.getInstance().getPreferences();
        authToken = preferences.getString("auth_token", "");
    }

    @Override
    public void onResume() {
        // The views used here are bound in onCreateView, which runs before onResume. A failed or
        // incomplete fetch leaves coinsBalance null, so the next resume tries the network again.
        if (coinsBalance == null)
            fetchCoins();
        else
            showCoinsFromCache();
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_diamonds, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarCoins);
        xpCountText = (CustomFontTextView) rootView.findViewById(R.id.tvXpCount);
        googleWalletText = (CustomFontTextView) rootView.findViewById(R.id.tvGoogleWallet);
        googleWalletLayout = rootView.findViewById(R.id.layoutGoogleWallet);
        paytmWalletLayout = (LinearLayout) rootView.findViewById(R.id.layoutPaytmWallet);

        // The resource picks exactly one wallet entry, and only that entry gets a click listener.
        if (context.getResources().getBoolean(R.bool.paytm_build)) {
            updateWalletVisibility(true);
        } else {
            updateWalletVisibility(false);
        }
    }

    /**
     * With show true, the Paytm layout becomes visible and clickable and the Google layout is
     * hidden. With show false the roles swap, but the listener goes on the text view inside the
     * Google layout, which is why onClick matches tvGoogleWallet rather than layoutGoogleWallet.
     */
    private void updateWalletVisibility(boolean show) {
        if (show) {
            paytmWalletLayout.setVisibility(View.VISIBLE);
            googleWalletLayout.setVisibility(View.GONE);
            paytmWalletLayout.setOnClickListener(this);
        } else {
            paytmWalletLayout.setVisibility(View.GONE);
            googleWalletLayout.setVisibility(View.VISIBLE);
            googleWalletText.setOnClickListener(this);
        }
    }

    private void showCoinsFromCache() {

        // With a non-empty cached balance, the spinner and a blank label show for 1200 ms before
        // the cached value appears. With a null or empty cache, the label shows "0" at once.
        if (SessionManager.getInstance().getWalletBalance() != null
                && SessionManager.getInstance().getWalletBalance().length() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            xpCountText.setText("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    ViewHelper.setTextOrHide(xpCountText, SessionManager.getInstance().getWalletBalance());
                }
            }, 1200);
        } else {
            ViewHelper.setTextOrHide(xpCountText, "0");
        }
    }

    private void fetchCoins() {
        progressBar.setVisibility(View.VISIBLE);
        // The token is sent even when it is empty; only the server's reply decides what follows.
        StreamApiClient.getApiService().getCoins(authToken, "1.0.6").enqueue( new ApiResponseHandler<Coins>() {
            @Override
            public void onSuccess(Response<Coins> response) {
                progressBar.setVisibility(View.GONE);
                // The balance is stored only when every link in this chain is present and the
                // status is 200. Otherwise the spinner is hidden, the label is left as it was and
                // coinsBalance stays null.
                if (response.body()!= null && response.body().status_code == 200 && response.body().data != null && response.body().data.coins != null) {
                    coinsBalance = response.body().data.coins;
                    ViewHelper.setTextOrHide(xpCountText, response.body().data.coins);
                    // Saving to SessionManager lets showCoinsFromCache show this value on later
                    // resumes and after failed fetches.
                    SessionManager.getInstance().setWalletBalance(response.body().data.coins);
                }
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                progressBar.setVisibility(View.GONE);
                // After an error, the label falls back to the last saved balance, or "0" if none
                // was saved.
                showCoinsFromCache();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGoogleWallet:
                AnalyticsTracker.trackUiClick("Wallet_Coins_Tab_GoogleWallet");
                Intent intent = new Intent(context, ActivityPurchaseCoinsGPlayBillingLib.class);
                startActivity(intent);
                break;
            case R.id.layoutPaytmWallet:
                AnalyticsTracker.trackUiClick("Wallet_Coins_Tab_PaytmWallet");
                // Only the Paytm path is guarded against rapid repeat taps; the Google path opens
                // the activity on every tap.
                if (!AppUtils.isDoubleClick())
                    handlePaytmClick();
                break;
        }
    }

    private void handlePaytmClick() {
        if (AppUtils.isNetworkAvailable(context)) {
            // With an empty auth token, nothing happens and no message is shown.
            if (authToken.length() > 0) {
                if (!purchaseInProgress)
                    fetchPaytmPackages();
                else
                    Toast.makeText(context, "Operation is in progress", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    private void fetchPaytmPackages() {
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.style_progressBar);
        progressDialog.setMessage("Please wait");
        // The dialog is shown only while the activity is not finishing. Both callbacks check
        // isShowing before dismissing, so a dialog that was never shown is not dismissed.
        if (!((Activity)context).isFinishing()) progressDialog.show();
        // Set before the request is queued, so a tap that arrives while the request is in flight
        // gets the "in progress" toast.
        purchaseInProgress = true;
        MainApiClient.getApiService().getCoinPackages("YOUR_ARTIST_ID", "android", "1.0.6").enqueue(new ApiResponseHandler<CoinsAllPackages>() {
            @Override
            public void onSuccess(Response<CoinsAllPackages> response) {
                purchaseInProgress = false;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            // An empty package list shows the server's message instead of opening
                            // the package screen.
                            if (response.body().data.list.length>0) {
                                productList = new ArrayList<>();
                                for (int i = 0; i < response.body().data.list.length; i++) {
                                    // Each package is converted inside its own try block, so an
                                    // entry that throws is skipped and the rest are still added.
                                    try {
                                        InAppProductItem item = new InAppProductItem();
                                        item.packageId = response.body().data.list[i]._id;
                                        // The price is turned into text with String.valueOf and
                                        // prefixed with "INR ". The currency code is fixed to INR
                                        // to match.
                                        item.price = "INR " + String.valueOf(response.body().data.list[i].price);
                                        item.coins = response.body().data.list[i].coins;
                                        item.price_currency_code = "INR";
                                        item.type = "Paytm";
                                        productList.add(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The list can be empty here only if every entry threw during
                                // conversion, which is reported as a server error.
                                if (productList.size() > 0) {
                                    startActivity(new Intent(context, PaytmPkgActivity.class).putParcelableArrayListExtra("PKG_LIST", productList));
                                } else
                                    Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();

                            }else{
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // Clearing the flag on failure lets the next tap send the request again.
                purchaseInProgress = false;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
