/*
 * Shows a bottom-anchored window that lists coin packages, buys one through the in-app billing
 * helper, and reports each purchase to the backend so the wallet balance can be credited. onCreate
 * binds the billing service and starts helper setup. When setup succeeds, it registers the
 * purchase-update receiver, queries the inventory, and then either shows cached packages or
 * fetches the package list from the server, which queries the inventory again. The inventory
 * listener merges server items with SKU details from the bound service, caches and displays them,
 * and resubmits owned purchases. A tap on a package goes through onResult, then the purchase
 * listener, then the consume listener, then the server call; failed server saves are queued
 * locally and offered for retry. The callbacks all share packages, selectedIndex, params and
 * purchaseInProgress.
 */
package com.jalvovex.florasaini.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.adapters.BuyCoinsAdapter;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.listeners.ResultCallback2;
import com.jalvovex.florasaini.models.coinpackages.CoinsAllPackages;
import com.jalvovex.florasaini.models.coinpackages.CoinsPackItem;
import com.jalvovex.florasaini.models.coinpackages.InAppOrderStatus;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.models.sqlite.InAppPurchasePackageData;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.services.UploadingService;
import com.jalvovex.florasaini.util.BillingPurchase;
import com.jalvovex.florasaini.util.CallbackReceiver;
import com.jalvovex.florasaini.util.IabHelper;
import com.jalvovex.florasaini.util.IabResult;
import com.jalvovex.florasaini.util.PurchaseInventory;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;
import com.jalvovex.florasaini.widget.dialog.LoadingDialog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements ResultCallback2 so the package adapter can report taps through onResult, and
 * CallbackReceiver.Listener so a purchase-update broadcast reruns the inventory query.
 */
public class DialogBuyCoins extends AppCompatActivity implements ResultCallback2, CallbackReceiver.Listener {

    /**
     * Package items returned by the server. The field stays null until fetchCoinPackages succeeds,
     * and the inventory listener chooses its branch by whether it is set.
     */
    private CoinsPackItem[] coinPackItems;
    /**
     * Remote billing interface, set and cleared only by serviceConnection. It stays null until
     * onServiceConnected runs, and the inventory listener calls getSkuDetails on it directly.
     */
    IInAppBillingService billingService;
    /**
     * Bound in bindBillingService during onCreate and unbound in onDestroy, but only while
     * billingService is non-null.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);

        }

    };
    /**
     * List handed over by the adapter on a tap. selectedIndex indexes into it, and the purchase,
     * consume and record paths all read the chosen package from it.
     */
    private List<InAppPackages> packages;
    /**
     * Holds the merged packages that are displayed; showPackages and the inventory listener both
     * reassign it.
     */
    private List<InAppPackages> purchasedPackages = new ArrayList<>();
    private LoadingDialog2 loadingDialog;
    private LinearLayoutManager layoutManager;
    private RecyclerView coinsList;
    /**
     * Position of the package being bought. onResult sets it from the tapped row, and
     * consumePendingPurchases sets it from the matching productIds position.
     */
    private int selectedIndex;
    private Context context;
    private String authToken;
    private ImageView closeButton;

    /**
     * While true, onBackPressed refuses to close the screen. It is set just before the purchase
     * flow launches and cleared on every failure or server-response path.
     */
    private boolean purchaseInProgress = false;

    /**
     * Shared request body. Every record method clears and refills it, queueFailedPurchase reads
     * the order id, SKU and token back out of it, and the retry dialog resends whatever it holds
     * when Retry is tapped.
     */
    private HashMap<String, Object> params = new HashMap<>();
    /**
     * Used as the screen label in analytics events and as the prefix of the package-click event
     * name.
     */
    private String screenName = "Live Buy Coins Screen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so dialogs, toasts and network checks inside anonymous callbacks use
        // this activity.
        context = this;
        // The no-title feature has to be requested before setContentView, or the request is
        // rejected.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_coins);
        setupWindow();
        // Binding starts early because billingService stays null until the connection callback
        // arrives, and it is needed once the inventory listener asks for SKU details.
        bindBillingService();
        // initViews reads authToken, which refreshPackages and the record methods check with
        // length(), so it must run before helper setup can call them.
        initViews();

        // Stops at startup with a RuntimeException whenever the installed package name begins with
        // com.example.
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        Log.d(TAG, "Creating IAB helper.");
        // The helper is built with the license key string and is unusable until the asynchronous
        // startSetup callback reports success.
        iabHelper = new IabHelper(this, "YOUR_BASE64_LICENSE_KEY");


        iabHelper.enableDebugLogging(false);

        Log.d(TAG, "Starting setup.");
        // Everything in this callback runs only after setup finishes, so the receiver, the first
        // inventory query and the package loading all wait for billing to be ready.
        iabHelper.startSetup(result -> {
            Log.d(TAG, "Setup finished.");

            if (!result.isSuccess()) {
                showError("Problem setting up in-app billing: " + result);
                return;
            }

            // onDestroy nulls iabHelper, so a setup result that arrives after the activity is gone
            // stops here.
            if (iabHelper == null)
                return;


            // The receiver is registered only after a successful setup, which is why onDestroy
            // unregisters it only when it is non-null.
            receiver = new CallbackReceiver(DialogBuyCoins.this);
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            registerReceiver(receiver, filter);


            Log.d(TAG, "Setup successful. Querying inventory.");
            try {
                // On this first query coinPackItems is normally still null, so the listener takes
                // its cached-package branch and resubmits owned purchases found under the cached
                // product ids.
                iabHelper.queryInventoryAsync(queryInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                showError("Error querying inventory. Another async operation in progress.");
            }

            // When is_pkg_updated is false and the cache holds packages, the cached list is shown
            // with no network call. When the flag is true or the cache is empty, the list is
            // fetched from the server. For example, a flag of false with three cached packages
            // shows those three immediately.
            boolean packagesUpdated = UserPrefs.getInstance().getPreferences().getBoolean("is_pkg_updated", false);
            if (!packagesUpdated) {
                if (CacheManager.getInstance().getByType(CacheManager.IN_APP_PACKAGES) != null && CacheManager.getInstance().getByType(CacheManager.IN_APP_PACKAGES).size() > 0) {
                    // The loading dialog opened here is dismissed at the end of the inventory
                    // listener.
                    loadingDialog.show();
                    showPackages(CacheManager.getInstance().getByType(CacheManager.IN_APP_PACKAGES));
                } else {
                    refreshPackages();
                }
            } else
                refreshPackages();
        });

        AnalyticsTracker.trackEvent(screenName);

    }

    /**
     * Places the activity window at the bottom of the screen at full width. Touches outside it do
     * not finish it.
     */
    private void setupWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);
    }

    /**
     * Fetches only when a network is available and an auth token is stored. With an empty token
     * nothing is fetched and no message is shown.
     */
    private void refreshPackages() {
        if (AppUtils.isNetworkAvailable(context)) {
            if (authToken.length() > 0)
                fetchCoinPackages();
        } else {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The intent targets the billing service action with an explicit package, because bindService
     * rejects implicit service intents on Android 5.0 and later.
     */
    private void bindBillingService() {
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog2(this, "Loading...");
        authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
        // Horizontal layout, so packages scroll sideways in one row.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        closeButton = findViewById(R.id.ivCloseWindow);
        coinsList = findViewById(R.id.rvBuyCoinList);
        coinsList.setLayoutManager(layoutManager);
        loadingDialog.setCancelable(true);


        setupListeners();
    }

    /**
     * Finishes straight away; it does not check purchaseInProgress the way onBackPressed does.
     */
    private void closeDialog(View view) {
        finish();
    }

    private void setupListeners() {
        closeButton.setOnClickListener((view -> closeDialog(view)));
    }

    // Saves the first owned purchase in state 1 among the given product ids.
    private void consumePendingPurchases(PurchaseInventory inventory,
                                         ArrayList<String> productIds) {
        // The index is declared outside the loop because it also becomes selectedIndex. The loop
        // stops at the first matching purchase, so at most one purchase is sent per call. For
        // example, with ids [a, b, c] and an owned purchase for b in state 1, selectedIndex
        // becomes 1 and only b is saved.
        int i = 0;
        try {
            for (; i < productIds.size(); i++) {
                if (inventory.hasSku(productIds.get(i))) {
                    BillingPurchase purchase = inventory
                            .getPurchase(productIds.get(i));
                    // Only a purchase whose state equals 1 is saved; any other state is skipped
                    // and the scan moves on to the next id.
                    if (purchase != null && purchase.getPurchaseState() == 1) {
                        selectedIndex = i;
                        savePendingPurchase(purchase);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The package is looked up in the cache by the purchase SKU. With no cached match nothing is
     * built or sent, and with no network the method returns without queuing anything.
     */
    private void savePendingPurchase(BillingPurchase purchase) {
        InAppPackages pack = CacheManager.getInstance().getPackageBySku(purchase.getSku());
        if (pack != null) {
            params.clear();
            params.put("package_id", pack.packageId);
            // The displayed price string is reduced with AppUtils.stripNonNumeric before it is
            // sent as the transaction price.
            params.put("transaction_price", AppUtils.stripNonNumeric(pack.price));
            params.put("currency_code", pack.price_currency_code != null ? pack.price_currency_code : "");
            params.put("vendor_order_id", "" + purchase.getOrderId());
            params.put("app_package_name", "" + purchase.getPackageName());
            params.put("package_sku", "" + purchase.getSku());
            params.put("purchase_key", "" + purchase.getPurchaseToken());
            // pending_retry is set only on this path, so the server can tell this resubmission
            // apart from a fresh purchase save.
            params.put("pending_retry", "1");
            params.put("ser_acc", "fanory1");

            if (!AppUtils.isNetworkAvailable(context)) {
                return;
            }
            if (authToken.length() > 0)
                sendPendingPurchase(params, pack);
        }
    }

    /**
     * Shows a spinner, replaces the shared params, and posts the purchase. On a valid response it
     * credits the wallet with the package coins, and it records the outcome as an analytics event
     * either way.
     */
    private void sendPendingPurchase(HashMap<String, Object> params, InAppPackages pack) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.str_please_wait));
        // Skips showing the dialog while the activity is finishing, since its window may already
        // be gone.
        if (!((Activity) context).isFinishing()) {

            progressDialog.show();
        }
        this.params = params;
        StreamApiClient
                .getApiService()
                .saveInAppPurchase(authToken, params, "1.0.6")
                .enqueue(new ApiResponseHandler<InAppOrderStatus>() {
                    @Override
                    public void onSuccess(Response<InAppOrderStatus> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Credit is given only when the status code is 200 and valid_transaction
                        // equals 1; every other outcome just logs an analytics event.
                        if (response.body() != null && response.body().status_code == 200) {
                            if (response.body().data != null && response.body().data.valid_transaction == 1) {
                                // A missing balance counts as "0". For example, a stored balance
                                // of "150" plus a 100-coin pack stores "250".
                                String walletBalance = SessionManager.getInstance().getWalletBalance() != null ? SessionManager.getInstance().getWalletBalance() : "0";
                                long updatedBalance = Long.parseLong(walletBalance) + pack.coins.intValue();
                                SessionManager.getInstance().setWalletBalance("" + updatedBalance);
                                AppUtils.sendAnalyticsEvent(screenName, "Google Pending Txn Save Purchase Internal API : " + pack.productId, "Success");
                            } else {
                                AppUtils.sendAnalyticsEvent(screenName, "Google Pending Txn Save Purchase Internal API : " + pack.productId, "Response Data null OR Not valid Txn");
                            }
                        } else {
                            AppUtils.sendAnalyticsEvent(screenName, "Google Pending Txn Save Purchase Internal API : " + pack.productId, "Response Body null OR StatusCode not 200");
                        }
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AppUtils.sendAnalyticsEvent(screenName, "Google Pending Txn Save Purchase Internal API : " + pack.productId, "Api Response Failed : " + errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The list is sorted in place by ascending coins before it reaches the adapter, so coins of
     * 500, 100 and 250 display as 100, 250 and 500. purchasedPackages now points at this same
     * list.
     */
    private void showPackages(List<InAppPackages> packs) {
        this.purchasedPackages = packs;
        Collections.sort(packs, (s1, s2) -> (s1.coins.intValue() - s2.coins.intValue()));
        BuyCoinsAdapter buyCoinsAdapter = new BuyCoinsAdapter(context, packs, DialogBuyCoins.this);
        coinsList.setAdapter(buyCoinsAdapter);
    }


    /**
     * Log tag shared by every log call in this activity.
     */
    private static final String TAG = "DialogBuyCoins";

    // The helper object
    IabHelper iabHelper;

    /**
     * Runs when the purchase-update broadcast arrives. It reuses queryInventoryListener, and if
     * another helper operation is still running it shows an error alert instead of querying.
     */
    @Override
    public void onBroadcastReceived() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            iabHelper.queryInventoryAsync(queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            showError("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * The helper must receive the purchase result here. Otherwise the flow started with request
     * code 10001 never reaches purchaseFinishedListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (iabHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }


    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryListener queryInventoryListener = new IabHelper.QueryInventoryListener() {
        // Has two branches. When the server items are loaded it fetches SKU details and then
        // handles owned purchases; when they are not, it resubmits owned purchases using the
        // cached product ids.
        @Override
        public void onQueryInventoryFinished(IabResult result, PurchaseInventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (iabHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                AnalyticsTracker.trackEvent("Coins_Package_listing is Failed to query inventory: " + result);
                showError("Failed to query inventory: " + result);
                return;
            }


            AnalyticsTracker.trackEvent("Coins_Package_Listing: " + "Query inventory was successful.");
            Log.d(TAG, "Query inventory was successful.");
            // Product ids are built in server-item order, and consumePendingPurchases uses their
            // positions as selectedIndex.
            final ArrayList<String> productIds = new ArrayList<>();
            if (coinPackItems != null) {
                if (coinPackItems.length > 0) {
                    for (int i = 0; i < coinPackItems.length; i++) {
                        productIds.add(coinPackItems[i].sku);
                    }


                    Bundle querySkus = new Bundle();
                    // ITEM_ID_LIST is the bundle key the billing service reads for the ids whose
                    // details are requested.
                    querySkus.putStringArrayList("ITEM_ID_LIST", productIds);


                    try {
                        // A synchronous remote call using billing API version 3 for the inapp
                        // product type; it returns a bundle with a response code and JSON detail
                        // strings.
                        Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                        // A response code of 0 is the billing API's success result; any other
                        // value dismisses the dialog and shows a generic error toast.
                        int response = skuDetails.getInt("RESPONSE_CODE");

                        // Starts a fresh list, so details from an earlier query are dropped.
                        purchasedPackages = new ArrayList<>();
                        if (response == 0) {
                            ArrayList<String> responseList
                                    = skuDetails.getStringArrayList("DETAILS_LIST");

                            // Each detail string becomes a package, and its coins, package id and
                            // offer are copied from the server item with the same sku. A SKU with
                            // no matching server item keeps those fields unset.
                            for (int i = 0; i < responseList.size(); i++) {
                                try {
                                    InAppPackages pkg = new InAppPackages();
                                    JSONObject object = new JSONObject(responseList.get(i));
                                    pkg.productId = object.optString("productId");
                                    pkg.price = object.optString("price");
                                    pkg.type = object.optString("type");
                                    pkg.price_amount_micros = object.optString("price_amount_micros");
                                    pkg.price_currency_code = object.optString("price_currency_code");
                                    pkg.title = object.optString("title");
                                    pkg.description = object.optString("description");
                                    for (int k = 0; k < coinPackItems.length; k++)
                                        if (object.optString("productId").equals(coinPackItems[k].sku)) {
                                            pkg.coins = coinPackItems[k].coins;
                                            pkg.packageId = coinPackItems[k]._id;
                                            pkg.offer = coinPackItems[k].offer;
                                            break;
                                        }

                                    purchasedPackages.add(pkg);
                                } catch (JSONException e) {
                                    // A malformed detail string dismisses the loading dialog, but
                                    // the loop still goes on to the remaining strings.
                                    loadingDialog.dismiss();
                                    e.printStackTrace();
                                }

                            }
                            // The cached packages are replaced only when at least one detail was
                            // parsed, so an empty details list keeps the previous cache.
                            if (purchasedPackages.size() > 0) {
                                CacheManager.getInstance().clearByType(CacheManager.IN_APP_PACKAGES);
                                for (int i = 0; i < purchasedPackages.size(); i++) {
                                    CacheManager.getInstance().saveRecord(CacheManager.IN_APP_PACKAGES, purchasedPackages.get(i));
                                }

                                showPackages(purchasedPackages);
                            } else
                                loadingDialog.dismiss();

                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.txt_something_wrong, Toast.LENGTH_LONG).show();
                        }
                    } catch (RemoteException e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                    }

                    // Only the first product id is checked here. If it is owned, it is consumed
                    // and the method returns early, which skips the pending scan and the final
                    // dismiss below. For example, if ids[0] is owned, only that purchase is
                    // consumed in this pass.
                    BillingPurchase premiumPurchase = inventory.getPurchase(productIds.get(0));
                    if (premiumPurchase != null && verifyPurchase(premiumPurchase)) {

                        try {
                            iabHelper.consumeAsync(inventory.getPurchase(productIds.get(0)), consumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            showError("Error consuming product. Another async operation in progress.");
                        }
                        return;
                    } else {
                        // When the first id is not owned, all ids are scanned for a purchase to
                        // resubmit.
                        if (inventory != null) {
                            if (productIds.size() > 0) {
                                consumePendingPurchases(inventory, productIds);
                            }
                        }
                    }
                }
            } else {
                // Runs when no server items are loaded yet. It builds the product id list from the
                // cached packages and resubmits the first owned purchase found.
                if (inventory != null) {
                    if (CacheManager.getInstance().getByType(CacheManager.IN_APP_PACKAGES) != null) {
                        if (CacheManager.getInstance().getByType(CacheManager.IN_APP_PACKAGES).size() > 0) {
                            List<InAppPackages> packs = new ArrayList<>();
                            packs = CacheManager.getInstance().getByType(CacheManager.IN_APP_PACKAGES);
                            if (packs.size() > 0) {
                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage(getResources().getString(R.string.str_please_wait));
                                if (!((Activity) context).isFinishing()) {

                                    progressDialog.show();
                                }

                                ArrayList<String> allProductIdsList = new ArrayList<>();
                                for (int i = 0; i < packs.size(); i++) {
                                    allProductIdsList.add(packs.get(i).productId);
                                }
                                if (allProductIdsList.size() > 0)
                                    consumePendingPurchases(inventory, allProductIdsList);

                                // The Handler binds to the current thread's looper and closes the
                                // progress dialog after 1000 ms, whether or not the resubmission
                                // has finished.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // close the progress dialog
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }

                }
            }

            // Reached on every path except the early return after consuming the first product, and
            // closes the dialog opened before the query.
            loadingDialog.dismiss();
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    // Callback for when a purchase is finished
    IabHelper.PurchaseFinishedListener purchaseFinishedListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, BillingPurchase purchase) {

            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // The loading dialog shown when the flow launched is cancelled before any result is
            // handled.
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.cancel();

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                // The failure is tracked against the package the user tapped, found through
                // packages and selectedIndex.
                AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", result.getResponse(),
                        "PurchaseFinishedListener: mHelper null : " + result.getMessage());
                showError("PurchaseFinishedListener Helper null : " + getString(R.string.txt_something_wrong));
                AppUtils.showDismissableMessageDialog(context, getString(R.string.txt_something_wrong));
                purchaseInProgress = false;
                return;
            }
            if (result == null) {
                AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", 0,
                        "PurchaseFinishedListener: result null");
                showError("PurchaseFinishedListener: Result null : " + getString(R.string.txt_something_wrong));
                purchaseInProgress = false;
                return;
            }


            if (result.isFailure()) {

                AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", result.getResponse(), result.getMessage());
                AppUtils.sendAnalyticsEvent(screenName, "Google Purchase Initiated : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Failed : " + result.getMessage());
                // Failure messages containing "1005" are still tracked but are not shown to the
                // user as an alert.
                if (!result.getMessage().contains("1005")) {
                    showError("" + result.getMessage());
                }

                purchaseInProgress = false;
                return;
            }


            if (!verifyPurchase(purchase)) {
                showError("Error purchasing. Authenticity verification failed.");
                AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", result.getResponse(), "Error purchasing. Authenticity verification failed.");
                purchaseInProgress = false;
                return;
            }


            Log.d(TAG, "Purchase successful.");
            if (packages != null && packages.size() > 0) {
                // The purchase is consumed only if its SKU matches the selected package; a
                // mismatch clears the flag and shows the generic error dialog.
                if (purchase.getSku().equals(packages.get(selectedIndex).productId)) {
                    try {
                        iabHelper.consumeAsync(purchase, consumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        showError("Another async operation in progress.");
                        purchaseInProgress = false;
                        return;
                    }
                } else {
                    purchaseInProgress = false;
                    AppUtils.showDismissableMessageDialog(context, getString(R.string.str_something_went_wrong));
                }

            } else {

                purchaseInProgress = false;
                AppUtils.showDismissableMessageDialog(context, getString(R.string.str_something_went_wrong));

            }

        }
    };
    // Called when consumption is complete
    IabHelper.ConsumeFinishedListener consumeFinishedListener = new IabHelper.ConsumeFinishedListener() {

        // On success it records through recordConsumedPurchase with source 1. On failure it
        // records through recordPurchase with source 0 and shows the consume error.
        @Override
        public void onConsumeFinished(BillingPurchase purchase, IabResult result) {


            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);


            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                // A helper disposed in onDestroy during consumption ends the flow and is tracked
                // as a failure.
                AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", result.getResponse(), "mConsumeFinishedListener mHelper null : " + result.getMessage());
                showError("ConsumeFinishedListener Helper null : " + getString(R.string.txt_something_wrong));
                purchaseInProgress = false;
                return;
            }


            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");


                try {
                    AppUtils.sendAnalyticsEvent(screenName, "Google Purchase Initiated : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Source 1 marks the normal purchase path. sendPurchaseToServer then shows the
                // success dialog, and on error it queues the purchase and offers a retry.
                recordConsumedPurchase(purchase, 1);
            } else {
                purchaseInProgress = false;
                AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", result.getResponse(), result.getMessage());


                // The server is still told about a purchase whose consumption failed, tagged with
                // source 0 so its analytics events are labelled as failure transactions.
                recordPurchase(purchase, 0);
                try {
                    AppUtils.sendAnalyticsEvent(screenName, "Google Purchase Initiated : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Failed : Error while consuming: " + result.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showError("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    // Reads the developer payload but accepts every purchase.
    boolean verifyPurchase(BillingPurchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Fills params from the selected package, taking the package name from this app rather than
     * from the purchase. Without a network it only shows the retry dialog and queues nothing. Any
     * exception is printed and swallowed.
     */
    private void recordPurchase(BillingPurchase purchase, int source) {
        try {

            params.clear();
            params.put("package_id", packages.get(selectedIndex).packageId);
            params.put("transaction_price", AppUtils.stripNonNumeric(packages.get(selectedIndex).price));
            params.put("currency_code", "" + packages.get(selectedIndex).price_currency_code != null ? packages.get(selectedIndex).price_currency_code : "");
            params.put("vendor_order_id", "" + purchase.getOrderId());
            params.put("app_package_name", "" + context.getPackageName());
            params.put("package_sku", "" + packages.get(selectedIndex).productId);
            params.put("purchase_key", "" + purchase.getPurchaseToken());
            params.put("ser_acc", "fanory1");


            if (!AppUtils.isNetworkAvailable(context)) {
                showRetryDialog(context, context.getString(R.string.txt_something_wrong), source);
                AppUtils.sendAnalyticsEvent(screenName, "Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "No Internet");
                return;
            }
            if (authToken.length() > 0)
                sendPurchaseToServer(params, source);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown disposes the helper and nulls it, so listener callbacks that arrive late return
     * early on their null check. The receiver and the service are released only if they were
     * registered or bound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        Log.d(TAG, "Destroying helper.");
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        if (billingService != null) {
            unbindService(serviceConnection);
        }
    }

    CallbackReceiver receiver;

    /**
     * Logs the error and shows it in a modal alert with a single OK button.
     */
    void showError(String error) {
        Log.e(TAG, "**** TrivialDrive Error: " + error);
        showAlert("Error: " + error);
    }

    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.NativeDialogTheme);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public void onResult(int type, int pos, Object obj) {
        // Type 0 is the package-tap event; other types are ignored. pos indexes the list passed in
        // obj, which becomes packages.
        if (type == 0) {
            selectedIndex = pos;
            packages = (ArrayList<InAppPackages>) obj;
            AnalyticsTracker.trackEvent(screenName + "_" + packages.get(pos).coins + "_coins_clicked");

            // With no network the tap stops before any loading dialog or progress flag is set.
            if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            if (packages.size() > 0) {
                try {
                    if (loadingDialog != null)
                        loadingDialog.show();
                    // The flag is set before launching so a back press cannot close the screen
                    // mid-purchase. Both catch blocks reset it and close the dialog.
                    purchaseInProgress = true;
                    // Request code 10001 is the value the helper matches in handleActivityResult.
                    // The developer payload is an empty string.
                    iabHelper.launchPurchaseFlow(this, packages.get(pos).productId, 10001, purchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.cancel();
                    purchaseInProgress = false;
                    showError("Error launching purchase flow. Another async operation in progress.");
                } catch (Exception e) {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.cancel();
                    purchaseInProgress = false;
                    e.printStackTrace();
                }

            } else
                showError("Error launching purchase flow.");

        }


    }


    /**
     * With no selected packages it ends the flow with an error dialog. Otherwise it fills params
     * from the selected package and the consumed purchase, and sends them to the server only when
     * a network is available and a token is stored.
     */
    private void recordConsumedPurchase(BillingPurchase purchase, int source) {

        if (packages == null || packages.size() == 0) {
            purchaseInProgress = false;
            AppUtils.showDismissableMessageDialog(context, getResources().getString(R.string.str_something_went_wrong));
            return;
        }
        params.clear();
        params.put("package_id", packages.get(selectedIndex).packageId);
        params.put("transaction_price", AppUtils.stripNonNumeric(packages.get(selectedIndex).price));
        params.put("currency_code", packages.get(selectedIndex).price_currency_code != null ? packages.get(selectedIndex).price_currency_code : "");
        params.put("vendor_order_id", "" + purchase.getOrderId());
        params.put("app_package_name", "" + purchase.getPackageName());
        params.put("package_sku", "" + purchase.getSku());
        params.put("purchase_key", "" + purchase.getPurchaseToken());
        params.put("ser_acc", "fanory1");


        // Without a network the purchase is saved to the pending queue and the retry dialog is
        // shown, so the consumed purchase can still be reported later.
        if (!AppUtils.isNetworkAvailable(context)) {
            purchaseInProgress = false;
            AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", 9999, "No Internet");
            queueFailedPurchase();
            showRetryDialog(context, context.getString(R.string.txt_something_wrong), source);
            try {
                AppUtils.sendAnalyticsEvent(screenName, "Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "No Internet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (authToken.length() > 0)
            sendPurchaseToServer(params, source);

    }

    // Stores the purchase locally and toggles the upload service.
    private void queueFailedPurchase() {
        // Reads the order id, SKU and token from params, so it must run after params has been
        // filled for this purchase.
        InAppPurchasePackageData data = new InAppPurchasePackageData();
        data.package_id = packages.get(selectedIndex).packageId;
        data.transaction_price = AppUtils.stripNonNumeric(packages.get(selectedIndex).price);
        data.currency_code = packages.get(selectedIndex).price_currency_code != null ? packages.get(selectedIndex).price_currency_code : "";
        data.vendor_order_id = "" + params.get("vendor_order_id");
        data.app_package_name = "" + context.getPackageName();
        data.package_sku = "" + params.get("package_sku");
        data.purchase_key = "" + params.get("purchase_key");

        // Any earlier record with the same order id is deleted first, so the queue keeps only one
        // row per order.
        int count = CacheManager.getInstance().deleteByOrderId("" + params.get("vendor_order_id"));
        if (count > 0) {
            Log.v(TAG, "Record Deleted...");
        }
        CacheManager.getInstance().saveRecord(CacheManager.PENDING_PURCHASES, data);

        // If the upload service is already running it is stopped; otherwise it is started.
        if (AppUtils.isServiceRunning(context, UploadingService.class)) {
            Intent uploadService = new Intent(DialogBuyCoins.this, UploadingService.class);
            stopService(uploadService);
        } else if (!AppUtils.isServiceRunning(context, UploadingService.class)) {
            startService(new Intent(this, UploadingService.class));
        }
    }

    /**
     * Shows a non-cancelable dialog and posts params. On a valid transaction it credits the wallet
     * and, for source 1, shows the success dialog. On an API error with source 1 it queues the
     * purchase and offers a retry; with source 0 it only logs the error.
     */
    private void sendPurchaseToServer(HashMap<String, Object> params, int source) {
        final LoadingDialog2 dialog = new LoadingDialog2(this, "Please wait while transaction is being processed. Do not press back button until transaction is completed.");
        dialog.setCancelable(false);

        if (!((Activity) context).isFinishing()) {

            dialog.show();
        }


        // The retry dialog resends this.params, so storing the sent map here keeps retries
        // identical.
        this.params = params;
        StreamApiClient
                .getApiService()
                .saveInAppPurchase(authToken, params, "1.0.6")
                .enqueue(new ApiResponseHandler<InAppOrderStatus>() {
                    @Override
                    public void onSuccess(Response<InAppOrderStatus> response) {
                        purchaseInProgress = false;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        InAppPackages model;
                        if (response.body() != null && response.body().status_code == 200) {

                            if (response.body().data != null && response.body().data.valid_transaction == 1) {
                                model = packages.get(selectedIndex);
                                AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Success", 0, "");
                                AnalyticsTracker.trackCoinsPurchased(String.valueOf(model.coins));
                                String walletBalance = SessionManager.getInstance().getWalletBalance() != null ? SessionManager.getInstance().getWalletBalance() : "0";
                                // A missing balance counts as "0". For example, "0" plus a
                                // 500-coin package stores "500".
                                long updatedBalance = Long.parseLong(walletBalance) + packages.get(selectedIndex).coins.intValue();
                                SessionManager.getInstance().setWalletBalance("" + updatedBalance);
                                AppUtils.sendAnalyticsEvent(screenName, "Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Success");
                                if (source == 1) {
                                    AppUtils.showTransactionSuccessDialog2(context, packages.get(selectedIndex));
                                }
                            } else {
                                AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", 9999, "Response Data null OR transaction invalid");
                                AppUtils.showDismissableMessageDialog(context, getString(R.string.str_something_went_wrong));
                                if (source == 1) {
                                    AppUtils.sendAnalyticsEvent(screenName, "Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Response Data null OR Invalid Txn");
                                } else {
                                    AppUtils.sendAnalyticsEvent(screenName, "Google Failure Txn Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Response Data null OR Invalid Txn");
                                }
                            }

                        } else {
                            AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", 9999, "Response StatusCode not 200 OR Response body is NULL");
                            AppUtils.showDismissableMessageDialog(context, getString(R.string.str_something_went_wrong));
                            if (source == 1) {
                                AppUtils.sendAnalyticsEvent(screenName, "Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Response Body null OR StatusCode not 200");
                            } else {
                                AppUtils.sendAnalyticsEvent(screenName, "Google Failure Txn Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Response Body null OR StatusCode not 200");
                            }

                        }
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        purchaseInProgress = false;
                        AnalyticsTracker.trackCoinPackagePurchase(packages.get(selectedIndex).productId, "Failed", 9999, "Api Response Failed" + errorMessage);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (source == 1) {
                            queueFailedPurchase();
                            showRetryDialog(context, context.getString(R.string.txt_something_wrong), source);
                            AppUtils.sendAnalyticsEvent(screenName, "Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Api Response Failed : " + errorMessage);
                        } else {
                            AppUtils.sendAnalyticsEvent(screenName, "Google Failure Txn Save Purchase Internal API : " + (packages.get(selectedIndex) != null ? packages.get(selectedIndex).productId : ""), "Api Response Failed : " + errorMessage);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name through AppUtils.sendCrashTest every time the screen resumes.
        AppUtils.sendCrashTest(screenName);
    }

    /**
     * Shows the loading dialog. A non-empty list continues into startInventoryQuery, whose
     * listener dismisses the dialog later. A non-200 status, a null body or a network error
     * dismisses the dialog and shows a toast.
     */
    private void fetchCoinPackages() {
        loadingDialog.show();
        MainApiClient
                .getApiService()
                .getAllCoinPackages("YOUR_APP_ID", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<CoinsAllPackages>() {
                    @Override
                    public void onSuccess(Response<CoinsAllPackages> response) {
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {
                                if (response.body().data != null) {
                                    if (response.body().data.list.length > 0) {
                                        startInventoryQuery(response.body().data.list);
                                    } else {
                                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        loadingDialog.dismiss();
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The items are stored before the query so the inventory listener takes its SKU-details
     * branch. If another helper operation is running, an error alert is shown instead.
     */
    private void startInventoryQuery(CoinsPackItem[] coinPackItems) {
        this.coinPackItems = coinPackItems;

        try {
            iabHelper.queryInventoryAsync(queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            showError("Error querying inventory. Another async operation in progress.");
        }

    }

    @Override
    public void onBackPressed() {
        // While a purchase is in progress, the back press is swallowed and a toast is shown.
        if (purchaseInProgress) {
            Toast.makeText(context, "Please wait... transactions is in progress", Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds a full-screen dialog around the given message. Retry dismisses it and resends the
     * current params with the same source if a network is available; otherwise it shows a toast,
     * and the dialog is already gone.
     */
    private void showRetryDialog(Context context, String message, int source) {
        final Dialog feedbackDialog = new Dialog(context);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.layout_dialog_feedback);
        feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        feedbackDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        feedbackDialog.setCanceledOnTouchOutside(true);
        feedbackDialog.show();

        TextView dialog_title = feedbackDialog.findViewById(R.id.get_feedback);
        dialog_title.setText("Message");
        dialog_title.setTextSize(20);
        TextView btn_done = feedbackDialog.findViewById(R.id.btn_done);
        btn_done.setText("Retry");
        TextView descrip = feedbackDialog.findViewById(R.id.tv_descrip);
        descrip.setText(message);
        feedbackDialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackDialog.dismiss();
                if (AppUtils.isNetworkAvailable(context)) {
                    sendPurchaseToServer(params, source);
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
}
