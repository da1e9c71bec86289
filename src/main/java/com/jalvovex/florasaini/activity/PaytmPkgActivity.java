/*
 * Shows coin packages passed in by the caller and runs a Paytm purchase for the one the user
 * picks, then asks the backend to confirm it before crediting the locally stored wallet balance. A
 * package tap reaches onResult, which stores the index and list and starts ChecksumTask. On a
 * background thread, requestChecksum builds an order, gets a checksum hash from the backend and
 * hands both to startPaytmTransaction, which opens the Paytm SDK. The SDK callback goes to
 * reportSuccess or reportFailure; both fill the shared statusPayload map and call
 * verifyTransaction. Every step reads the chosen package through selectedIndex and productList, so
 * onResult must set them first.
 */
package com.jalvovex.florasaini.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.CoinPackageAdapter;
import com.jalvovex.florasaini.commonclasses.AppConstants;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.BackendUrl;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.models.coinpackages.InAppOrderStatus;
import com.jalvovex.florasaini.models.coinpackages.InAppProductItem;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.JsonParser;
import com.jalvovex.florasaini.utils.ViewHelper;
import com.paytm.pgsdk.PaytmPGService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the back arrow and as the adapter's ResultCallback2, so package
 * taps come back through onResult.
 */
public class PaytmPkgActivity extends BaseSlideActivity implements View.OnClickListener, ResultCallback2 {

    private Context context;
    private RecyclerView recyclerView;
    private ImageView backArrowView;
    private TextView walletBalanceView;
    private TextView privacyPolicyView, termsView, refundPolicyView, processFlowView;
    private String authToken;
    /**
     * Position of the chosen package in productList, taken from the resultCode passed to onResult
     * and read by every later purchase step.
     */
    private int selectedIndex;
    /**
     * Set by requestChecksum from the backend reply and returned by ChecksumTask; stays empty when
     * the reply has no CHECKSUMHASH key.
     */
    private String checksumHash = "";
    /**
     * Order ID of the current purchase, generated in requestChecksum and reused by reportFailure
     * when building its payload.
     */
    private String orderId;
    private String logTag = PaytmPkgActivity.class.getSimpleName();
    /**
     * Checksum endpoint built from the API base URL plus a fixed prod path.
     */
    private final String generateChecksumUrl = BackendUrl.of(StreamApiClient.getBaseUrl() + "paytm/generatechecksum/prod");
    private String txnStatusUrl = BackendUrl.of(StreamApiClient.getBaseUrl() + "paytm/txnstatus/prod");
    private HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Request body for the order-status call; each report method clears and refills it, then
     * passes it to verifyTransaction.
     */
    private HashMap<String, Object> statusPayload = new HashMap<>();
    /**
     * List handed back by the adapter in onResult; the entry at selectedIndex supplies price,
     * packageId and coins.
     */
    private ArrayList<InAppProductItem> productList;
    private ProgressBar progressBar;
    private ArrayList<InAppProductItem> intentProducts = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppUtils.setStatusBarColor2(context);
        setContentView(R.layout.activity_paytm_pkgs);
        initViews();
        showWalletBalance();

        // getParcelableArrayListExtra returns null when the extra is absent, so the list is
        // checked before use; with no packages the recycler gets no adapter and stays empty.
        if (getIntent() != null) {
            intentProducts = new ArrayList<>();
            intentProducts = getIntent().getParcelableArrayListExtra("PKG_LIST");
            if (intentProducts != null && intentProducts.size() > 0) {
                setupAdapter(intentProducts);
            }
        }
    }

    private void initViews() {
        // An empty string is stored when no token is saved, and that value is later sent with the
        // order-status request.
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        recyclerView = findViewById(R.id.rcv);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        backArrowView = findViewById(com.fans.florasainiapp.R.id.iv_back_arrow);
        backArrowView.setOnClickListener(this);
        walletBalanceView = findViewById(R.id.tvWalletBalance);
        privacyPolicyView = findViewById(com.fans.florasainiapp.R.id.tvPrivacyPolicy);
        termsView = findViewById(R.id.tvTermsCondition);
        refundPolicyView = findViewById(R.id.tvRefundPolicy);
        processFlowView = findViewById(R.id.tvProcessFlow);
        progressBar = findViewById(R.id.proBar);
        setupPrivacyLink();
        setupTermsLink();
        setupRefundLink();
        setupProcessFlowLink();
    }

    /**
     * Turns the whole "Privacy Policy" label into one underlined link; the three setup methods
     * below follow the same pattern, each with its own label, URL getter and analytics event.
     */
    private void setupPrivacyLink() {
        SpannableString ss = new SpannableString("Privacy Policy");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = SessionManager.getInstance().getPrivacyPolicyUrl();
                // An empty URL from the session shows a toast instead of opening a page.
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Paytm_Screen_Screen_Privacy_Policy");
                    String title = "Privacy Policy";
                    AppUtils.openWebLink(PaytmPkgActivity.this.getApplicationContext(), url, title);
                } else {
                    Toast.makeText(PaytmPkgActivity.this.getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(PaytmPkgActivity.this, R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }
        };

        // The span runs from index 0 to the text length, so the entire label is clickable.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyView.setText(ss);
        // LinkMovementMethod lets the TextView pass touches to the ClickableSpan; without it
        // tapping the label would do nothing.
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection color otherwise drawn over the link while it
        // is pressed.
        privacyPolicyView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Same link pattern as setupPrivacyLink, using the terms URL and its own analytics event.
     */
    private void setupTermsLink() {
        SpannableString ss = new SpannableString("Terms & Conditions");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = SessionManager.getInstance().getTermsUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Paytm_Screen_Terms_And_Condition");
                    String title = "Terms & Conditions";
                    AppUtils.openWebLink(PaytmPkgActivity.this.getApplicationContext(), url, title);
                } else {
                    Toast.makeText(PaytmPkgActivity.this.getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(PaytmPkgActivity.this, R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsView.setText(ss);
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Same link pattern, using the cancellation and refund URL from the session.
     */
    private void setupRefundLink() {
        SpannableString ss = new SpannableString("Cancellation & Refund Policy");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = SessionManager.getInstance().getCancellationRefundUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Paytm_Screen_Refund_Policy");
                    String title = "Cancellation & Refund Policy";
                    AppUtils.openWebLink(PaytmPkgActivity.this.getApplicationContext(), url, title);
                } else {
                    Toast.makeText(PaytmPkgActivity.this.getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(PaytmPkgActivity.this, R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        refundPolicyView.setText(ss);
        refundPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        refundPolicyView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Same link pattern, using the process flow URL from the session.
     */
    private void setupProcessFlowLink() {
        SpannableString ss = new SpannableString("Process Flow");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = SessionManager.getInstance().getProcessFlowUrl();
                if (!url.isEmpty()) {
                    AnalyticsTracker.trackUiClick("Paytm_Screen_Process_Flow");
                    String title = "Process Flow";
                    AppUtils.openWebLink(PaytmPkgActivity.this.getApplicationContext(), url, title);
                } else {
                    Toast.makeText(PaytmPkgActivity.this.getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(PaytmPkgActivity.this, R.color.colorPrimaryDark));
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        processFlowView.setText(ss);
        processFlowView.setMovementMethod(LinkMovementMethod.getInstance());
        processFlowView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Sets the text only when the session holds a balance; with null the view is left as the
     * layout defines it.
     */
    private void showWalletBalance() {
        if (SessionManager.getInstance().getWalletBalance() != null) {
            ViewHelper.setTextOrHide(walletBalanceView, SessionManager.getInstance().getWalletBalance());
        }
    }

    /**
     * Passes this activity as the callback so package taps inside the adapter arrive in onResult.
     */
    private void setupAdapter(ArrayList<InAppProductItem> list) {
        CoinPackageAdapter adapter = new CoinPackageAdapter(context, list, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the back arrow is registered with this listener, and it behaves like the system back
     * button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.fans.florasainiapp.R.id.iv_back_arrow) {
            onBackPressed();
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object data) {
        // Only request code 0 starts a purchase; resultCode is the tapped position and data is the
        // adapter's list, so both are saved before any network step reads them.
        if (requestCode == 0) {
            selectedIndex = resultCode;
            productList = (ArrayList<InAppProductItem>) data;
            if (AppUtils.isNetworkAvailable(context)) {
                // An empty list gives a generic error toast and no request is made.
                if (productList.size() > 0) {
                    // The thread pool executor keeps the blocking checksum request off the main
                    // thread; the empty array is only the task's unused parameter.
                    new ChecksumTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[0]);
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wraps requestChecksum in an AsyncTask: onPreExecute shows a progress dialog, the background
     * step fetches the hash and launches Paytm, and onPostExecute closes the dialog.
     */
    public class ChecksumTask extends AsyncTask {
        private ProgressDialog progressDialog = new ProgressDialog(PaytmPkgActivity.this, R.style.style_progressBar);

        protected Object doInBackground(Object[] objArr) {
            return computeChecksum((ArrayList[]) objArr);
        }

        protected void onPostExecute(Object obj) {
            onChecksumLoaded((String) obj);
        }

        protected void onPreExecute() {
            progressDialog.setMessage("Please wait");
            // A dialog cannot be shown for an activity that is finishing, so the check skips
            // showing it then.
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        }

        /**
         * Ignores its argument; requestChecksum sets checksumHash as a side effect, and this
         * method returns that field.
         */
        protected String computeChecksum(ArrayList<String>... arrayListArr) {
            requestChecksum();

            return checksumHash;
        }


        /**
         * Only logs the hash and closes the progress dialog; by this point requestChecksum has
         * already started the Paytm flow or queued an error dialog.
         */
        protected void onChecksumLoaded(String str) {
            Log.e(logTag, "  signup result  " + str);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void requestChecksum() {
        // nextInt(2) gives 0 or 1, so the numeric part of the order ID spans 1 to 200000; for
        // example, draws of 1 and 42 give 100000 + 1 + 42 = 100043 and the ID ORDERID100043.
        Random random = new SecureRandom();
        //this is the order ID which is send to paytm server along with Merchant ID (MID)
        this.orderId = "ORDERID" + (random.nextInt(2) * 100000 + 1 + random.nextInt(100000));

        JsonParser jsonParser = new JsonParser();
        // These keys and values match the map built in startPaytmTransaction, which sends the
        // returned hash along with them, so a change to one list should be mirrored in the other.
        List<NameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("MID", AppConstants.merchantId));
        arrayList.add(new BasicNameValuePair("ORDER_ID", this.orderId));
        arrayList.add(new BasicNameValuePair("CUST_ID", SessionManager.getInstance().getUserData()._id));
        arrayList.add(new BasicNameValuePair("INDUSTRY_TYPE_ID", AppConstants.merchantCategory));
        arrayList.add(new BasicNameValuePair("CHANNEL_ID", AppConstants.paymentChannel));
        String txn_amount = productList.get(selectedIndex).price;
        // substring(4) drops the first four characters of the stored price and sends the rest as
        // the amount, for example "xxxx150" becomes "150"; a price shorter than four characters
        // throws StringIndexOutOfBoundsException.
        arrayList.add(new BasicNameValuePair("TXN_AMOUNT", txn_amount.substring(4)));
        arrayList.add(new BasicNameValuePair("WEBSITE", AppConstants.merchantKey));
        // The callback URL is the configured base with this order's ID appended.
        arrayList.add(new BasicNameValuePair("CALLBACK_URL", AppConstants.paymentCallbackUrl.concat(this.orderId)));
        // Blocking network call, which is why this method must run inside ChecksumTask and not on
        // the main thread.
        JSONObject jsonObject = jsonParser.requestJson(generateChecksumUrl, "POST", arrayList, 1);
        if (jsonObject != null) {
            try {
                Log.e("CheckSum result >>", jsonObject.toString());
                // The hash sits inside a nested data object; a reply without data throws
                // JSONException and reaches the catch below.
                jsonObject = jsonObject.getJSONObject("data");
                checksumHash = jsonObject.has("CHECKSUMHASH") ? jsonObject.getString("CHECKSUMHASH") : "";
                Log.e(logTag, "response CheckSumHash: " + checksumHash);

                // Starts the SDK from this background thread, using the fresh hash and the same
                // order ID that was sent for the checksum.
                startPaytmTransaction(checksumHash, this.orderId);

            } catch (JSONException e) {
                e.printStackTrace();
                // runOnUiThread is needed because this code runs on the AsyncTask worker thread,
                // and dialogs must be created on the main thread.
                runOnUiThread(() -> AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true));
            }
        } else {
            // A null reply from the checksum request gets the same generic alert, also posted to
            // the main thread.
            runOnUiThread(() -> AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true));
        }
    }


    public void startPaytmTransaction(String checksumHash, String orderId) {
        // Uses the SDK's production service, in line with the prod checksum and status endpoints.
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", AppConstants.merchantId);
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CUST_ID", SessionManager.getInstance().getUserData()._id);
        paramMap.put("INDUSTRY_TYPE_ID", AppConstants.merchantCategory);
        paramMap.put("CHANNEL_ID", AppConstants.paymentChannel);
        // Same four-character cut as in requestChecksum, so the amount matches the one the hash
        // was requested for.
        paramMap.put("TXN_AMOUNT", productList.get(selectedIndex).price.substring(4));
        paramMap.put("WEBSITE", AppConstants.merchantKey);
        paramMap.put("CALLBACK_URL", AppConstants.paymentCallbackUrl.concat(orderId));
        paramMap.put("CHECKSUMHASH", checksumHash);

        final com.paytm.pgsdk.PaytmOrder Order = new com.paytm.pgsdk.PaytmOrder(paramMap);

        // The order parameters are registered with the service before the payment screen starts.
        Service.initialize(Order, null);

        // Of these callbacks only onTransactionResponse reports to the backend; the others just
        // show a message or toast.
        Service.startPaymentTransaction(this, true, true, new com.paytm.pgsdk.PaytmPaymentTransactionCallback() {

            @Override
            public void onTransactionResponse(Bundle bundle) {
                try {
                    // The result Bundle is turned into JSON text; a null result is reported as a
                    // failure without showing any dialog.
                    String data = AppUtils.bundleToJson(bundle);
                    if (data != null) {
                        JSONObject txnObject = new JSONObject(data);
                        if (txnObject.has("RESPCODE")) {
                            // Only RESPCODE "01" goes to reportSuccess; "269" and every other code
                            // take identical steps, reporting RESPMSG as the failure and showing
                            // it in a dialog.
                            if (txnObject.optString("RESPCODE").equals("01")) {
                                reportSuccess(txnObject);
                            } else if (txnObject.optString("RESPCODE").equals("269")) {
                                reportFailure(txnObject.optString("RESPMSG"));
                                showMessageDialog(context, "Message", txnObject.optString("RESPMSG"), false);
                            } else {
                                reportFailure(txnObject.optString("RESPMSG"));
                                showMessageDialog(context, "Message", txnObject.optString("RESPMSG"), false);
                            }
                        } else {
                            // A response without RESPCODE is reported with a fixed message and a
                            // generic dialog.
                            reportFailure("response null or failure");
                            showMessageDialog(PaytmPkgActivity.this, "Message", "Something went wrong. Please try again", false);
                        }
                    } else {
                        reportFailure("Response Data Bundle null");
                    }

                } catch (JSONException e) {
                    // Unparseable response text is reported using the exception message.
                    e.printStackTrace();
                    reportFailure(e.getMessage());
                }
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                showMessageDialog(PaytmPkgActivity.this, "Message", getString(R.string.txt_something_wrong), false);
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                showMessageDialog(PaytmPkgActivity.this, "Message", "ClientAuthenticationFailed " + s, false);
            }

            @Override
            public void someUIErrorOccurred(String s) {
                Toast.makeText(context, "someUIErrorOccurred " + s, Toast.LENGTH_LONG).show();
            }

            @Override
            public void networkNotAvailable() {
                AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
            }

            @Override
            public void onBackPressedCancelTransaction() {
            }
        });
    }

    /**
     * Unlike reportSuccess, takes the order ID and price from local state and sends a fixed
     * vendor_order_id, then adds a failed_payload object with the message before calling
     * verifyTransaction.
     */
    private void reportFailure(String errorMsg) {
        try {
            statusPayload.clear();
            statusPayload.put("env", "prod");
            statusPayload.put("ORDER_ID", "" + orderId);
            // This is the full stored price string, without the four-character cut used for the
            // amount sent to Paytm.
            statusPayload.put("transaction_price", "" + productList.get(selectedIndex).price);
            statusPayload.put("vendor_order_id", "987654321");
            statusPayload.put("currency_code", "INR");
            statusPayload.put("package_id", productList.get(selectedIndex).packageId);
            JSONObject failedPayload = new JSONObject();
            failedPayload.put("is_failed", "true");
            failedPayload.put("message", errorMsg);
            statusPayload.put("failed_payload", failedPayload);
            // Offline, only a toast is shown and the failure is not sent.
            if (AppUtils.isNetworkAvailable(context)) {
                verifyTransaction(statusPayload);
            } else {
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
        }
    }

    /**
     * Takes order ID, amount, transaction ID and currency from the Paytm response, where optString
     * yields an empty string for a missing key; only package_id comes from the local package.
     */
    private void reportSuccess(JSONObject txnResponse) {
        Log.v(logTag, "txnResponse: " + txnResponse.toString());
        try {
            statusPayload.clear();
            statusPayload.put("env", "prod");
            statusPayload.put("ORDER_ID", "" + txnResponse.optString("ORDERID"));
            statusPayload.put("transaction_price", "" + txnResponse.optString("TXNAMOUNT"));
            statusPayload.put("vendor_order_id", "" + txnResponse.optString("TXNID"));
            statusPayload.put("currency_code", txnResponse.optString("CURRENCY"));
            statusPayload.put("package_id", productList.get(selectedIndex).packageId);
            // Offline, the confirmed payment is not sent for verification and the balance is not
            // credited.
            if (AppUtils.isNetworkAvailable(context)) {
                verifyTransaction(statusPayload);
            } else {
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.txt_something_wrong), true);
        }
    }

    /**
     * Posts the payload to the order-status endpoint with the auth token, and credits coins
     * locally only when the backend confirms the transaction.
     */
    private void verifyTransaction(HashMap<String, Object> txnPayload) {
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.style_progressBar);
        // Not cancelable, so the user cannot dismiss it while the status call is still pending.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.str_txn_message));
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        // Callers pass statusPayload itself, so in practice this assignment leaves the field
        // pointing to the same map.
        statusPayload = txnPayload;
        StreamApiClient.getApiService().checkInAppOrderStatus(authToken, txnPayload, "1.0.6").enqueue(new ApiResponseHandler<InAppOrderStatus>() {
            @Override
            public void onSuccess(retrofit2.Response<InAppOrderStatus> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        // Coins are credited only when status_code is 200 and valid_transaction is
                        // 1; every other outcome shows the same generic alert and keeps the
                        // activity open.
                        if (response.body().data != null && response.body().data.valid_transaction == 1) {
                            String walletBalance = SessionManager.getInstance().getWalletBalance() == null ? "0" : SessionManager.getInstance().getWalletBalance();
                            // The balance is stored as a decimal string, with null read as "0";
                            // for example "250" plus a package of 100 coins stores "350". A
                            // non-numeric stored balance makes parseLong throw
                            // NumberFormatException.
                            long newBalance = Long.parseLong(walletBalance) + productList.get(selectedIndex).coins;
                            SessionManager.getInstance().setWalletBalance("" + newBalance);
                            Toast.makeText(context, "Transaction successful", Toast.LENGTH_SHORT).show();
                            // Closes the screen once the new balance is saved, returning to the
                            // previous activity.
                            finish();
                        } else {
                            AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                        }
                    } else {
                        AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                    }
                } else {
                    AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
                }
            }

            @Override
            public void onError(int failureCode, String errorMsg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppUtils.showSimpleAlertDialog(context, getString(R.string.str_info), getString(R.string.str_something_went_wrong), true);
            }
        });
    }


    /**
     * The boolean only sets whether the dialog can be cancelled; the OK button just dismisses it
     * and the activity is not finished. mContext is cast to Activity, so it must be one.
     */
    public void showMessageDialog(Context mContext, String title, String msg, boolean isFinishActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(isFinishActivity);
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

}
