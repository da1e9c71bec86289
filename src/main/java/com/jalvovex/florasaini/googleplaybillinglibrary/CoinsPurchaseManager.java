/*
 * Sells coin packages through the Play Billing client: it connects, loads the package list from
 * the backend or the local cache, prices that list against the store, launches the purchase flow,
 * consumes each bought item and reports it to the backend so the wallet is credited. Control moves
 * through the billing callbacks. onBillingSetupFinished picks the package source,
 * queryProductsOnPlayStore fills skuDetailsList and inAppPackages, purchasePackage reads both, and
 * onPurchasesUpdated or checkPendingPurchases lead through consumption to savePurchase and
 * handleSaveResponse. startConnection must run before any other public method, because
 * billingClient is created there. Results and errors reach the screen only through
 * PurchaseCallback.
 */
package com.jalvovex.florasaini.googleplaybillinglibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalvovex.florasaini.R;
import com.jalvovex.florasaini.RazrApplication;
import com.jalvovex.florasaini.commonclasses.SessionManager;
import com.jalvovex.florasaini.commonclasses.UserPrefs;
import com.jalvovex.florasaini.models.coinpackages.CoinsAllPackages;
import com.jalvovex.florasaini.models.coinpackages.CoinsPackItem;
import com.jalvovex.florasaini.models.coinpackages.InAppOrderStatus;
import com.jalvovex.florasaini.models.sqlite.InAppPackages;
import com.jalvovex.florasaini.network.ApiResponseHandler;
import com.jalvovex.florasaini.network.MainApiClient;
import com.jalvovex.florasaini.network.StreamApiClient;
import com.jalvovex.florasaini.utils.AnalyticsTracker;
import com.jalvovex.florasaini.utils.AppUtils;
import com.jalvovex.florasaini.utils.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Serves as both the connection listener and the purchase-update listener of the one BillingClient
 * it builds, so every store callback lands on this instance and shares its fields.
 */
public class CoinsPurchaseManager implements BillingClientStateListener, PurchasesUpdatedListener {

    private PurchaseCallback callback;
    private Activity activity;
    private BillingClient billingClient;
    private boolean connected;
    /**
     * Read once at construction, with an empty string if absent, and sent with every save call; a
     * token changed later is not seen by this instance.
     */
    private final String authToken;
    /**
     * Store-priced packages, set only by a successful product query; purchasePackage and
     * findPackageBySku read it, so both need that query to have completed.
     */
    private List<InAppPackages> inAppPackages;
    /**
     * Raw store details kept to build the billing flow; null until the first successful query, in
     * which case findSkuDetails returns null.
     */
    private List<SkuDetails> skuDetailsList;
    /**
     * Index into inAppPackages, kept so a purchase asked for while disconnected can be replayed
     * after setup; -1 means none chosen yet.
     */
    private int selectedPackageIndex = -1;
    /**
     * Set when purchasePackage finds no connection; onBillingSetupFinished clears it and replays
     * the purchase instead of reloading packages.
     */
    private boolean pendingPurchase = false;

    public CoinsPurchaseManager(PurchaseCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
        this.authToken = UserPrefs.getInstance().getPreferences().getString("auth_token", "");
    }

    /**
     * The client is built with this instance as purchase listener; the connection result arrives
     * later in onBillingSetupFinished, not on return.
     */
    public void startConnection() {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(CoinsPurchaseManager.this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // On success the deferred purchase wins; otherwise unconsumed purchases are recovered
        // first and then packages load. Example: flag false and cache holding 4 rows sends those 4
        // SKUs to the store with no backend call, while flag true calls the backend whatever the
        // cache holds.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            connected = true;
            if (pendingPurchase) {
                pendingPurchase = false;
                purchasePackage(selectedPackageIndex);
            } else {
                checkPendingPurchases();
                // When this preference is true the backend list is fetched even though cached rows
                // exist.
                boolean packagesUpdated = UserPrefs.getInstance().getPreferences().getBoolean("is_pkg_updated", false);
                // List type 3 holds the cached in-app packages
                boolean listAvailable = CacheManager.getInstance().getList(CacheManager.IN_APP_PACKAGES) != null && CacheManager.getInstance().getList(CacheManager.IN_APP_PACKAGES).size() > 0;
                if (packagesUpdated) {
                    callPackageListApi();
                } else {
                    if (listAvailable) {
                        // Cached rows become pack items so the same store query used for backend
                        // results can run; prices always come fresh from the store.
                        CoinsPackItem[] coinsPackItems = toCoinsPackItems(CacheManager.getInstance().getList(CacheManager.IN_APP_PACKAGES));
                        queryProductsOnPlayStore(coinsPackItems);
                    } else {
                        callPackageListApi();
                    }
                }
            }
        } else {
            // connected stays false here, so a later purchasePackage attempts to reconnect rather
            // than launch a flow.
            callback.showError("Error occurred while connecting to Google Play");
            AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                    "Google Play Billing Library Error - onBillingSetupFinished, message - " + billingResult.getDebugMessage(),
                    "Response code - " + billingResult.getResponseCode());
            AnalyticsTracker.logBillingError(
                    activity.getLocalClassName(),
                    "Google Play Billing Library Error - onBillingSetupFinished, response code - " + billingResult.getResponseCode()
            );
        }
    }

    /**
     * Copies only id, SKU, coins and offer; price, title and currency are refilled by the store
     * query that follows.
     */
    private CoinsPackItem[] toCoinsPackItems(List<InAppPackages> packages) {
        CoinsPackItem[] items = new CoinsPackItem[packages.size()];
        for (int i = 0; i < packages.size(); i++) {
            InAppPackages inAppPackage = packages.get(i);
            CoinsPackItem item = new CoinsPackItem();
            item._id = inAppPackage.packageId;
            item.sku = inAppPackage.productId;
            item.coins = inAppPackage.coins;
            item.offer = inAppPackage.offer;
            items[i] = item;
        }
        return items;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Clearing the flag makes the next purchasePackage call reconnect; nothing here reconnects
        // by itself.
        connected = false;
        AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                "Google Play Billing Library Error - onBillingServiceDisconnected",
                "Response code - 9999");
        AnalyticsTracker.logBillingError(
                activity.getLocalClassName(),
                "Google Play Billing Library Error - onBillingServiceDisconnected, response code - 9999"
        );
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only PURCHASED items are consumed here; others in the list are left alone. Consuming is
        // what lets the same coin product be bought again.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The backend is told only after consumption succeeds; the package
                                // is found by the purchase's first SKU in inAppPackages.
                                savePurchase(purchase, findPackageBySku(purchase.getSkus().get(0)));
                            } else {
                                callback.showError("Error occurred while processing purchase");
                                AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                                        "Google Play Billing Library Error - onPurchasesUpdated -> onConsumeResponse, message - " + billingResult.getDebugMessage(),
                                        "Response code - " + billingResult.getResponseCode());
                                AnalyticsTracker.logBillingError(
                                        activity.getLocalClassName(),
                                        "Google Play Billing Library Error - onPurchasesUpdated -> onConsumeResponse, response code - " + billingResult.getResponseCode()
                                );
                            }
                        }
                    };
                    billingClient.consumeAsync(consumeParams, listener);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback.showError("Purchase cancelled");
            AnalyticsTracker.trackCoinPackagePurchase("", "Cancelled", billingResult.getResponseCode(), "User cancelled purchase");
        } else {
            // Handle any other purchase failures
            callback.showError("Error occurred while processing purchase");
            AnalyticsTracker.trackCoinPackagePurchase("", "Failed", billingResult.getResponseCode(), "Purchase failed");
        }
    }

    /**
     * Case-insensitive match on productId; returns the first match, or null when none matches.
     */
    private InAppPackages findPackageBySku(String sku) {
        for (InAppPackages packages : inAppPackages) {
            if (packages.productId.equalsIgnoreCase(sku))
                return packages;
        }
        return null;
    }

    /**
     * SKUs are sent in item order; the answer arrives asynchronously and only then are
     * inAppPackages and skuDetailsList replaced.
     */
    public void queryProductsOnPlayStore(final CoinsPackItem[] items) {
        List<String> skuList = new ArrayList<>();
        for (CoinsPackItem item : items) {
            skuList.add(item.sku);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                // An empty details list counts as failure, so a store that recognises none of the
                // SKUs shows the load error.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && skuDetails.size() > 0) {
                    skuDetailsList = skuDetails;
                    List<InAppPackages> packages = mapToInAppPackages(skuDetails, items);
                    inAppPackages = packages;
                    callback.onPackagesLoaded(packages);
                    // The cache is rewritten after the screen is notified, so a later setup can
                    // skip the backend unless the update flag is set.
                    cachePackages();
                } else {
                    callback.showError("An error occurred while loading packages");
                    AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                            "Google Play Billing Library Error - queryProductsOnPlayStore -> onSkuDetailsResponse, message - " + "An error occurred while loading packages",
                            "Response code - " + billingResult.getResponseCode());
                    AnalyticsTracker.logBillingError(
                            activity.getLocalClassName(),
                            "Google Play Billing Library Error - queryProductsOnPlayStore -> onSkuDetailsResponse, response code - " + billingResult.getResponseCode()
                    );
                }
            }
        });
    }

    private void cachePackages() {
        // An empty list leaves the existing cache untouched rather than wiping it.
        if (inAppPackages.size() > 0) {
            CacheManager.getInstance().clearList(CacheManager.IN_APP_PACKAGES);
            for (int i = 0; i < inAppPackages.size(); i++) {
                CacheManager.getInstance().addItem(CacheManager.IN_APP_PACKAGES, inAppPackages.get(i));
            }
        }
    }

    private void checkPendingPurchases() {
        // Every owned in-app purchase returned is consumed, whatever its state, and each
        // successful consume is saved through onConsumeResult.
        int responseCode = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getResponseCode();
        List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                ConsumeResponseListener listener = (billingResult, purchaseToken) -> onConsumeResult(purchase, billingResult, purchaseToken);
                billingClient.consumeAsync(consumeParams, listener);
            }
        } else {
            AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                    "Google Play Billing Library Error - checkPendingPurchases",
                    "Response code - " + responseCode);
            AnalyticsTracker.logBillingError(
                    activity.getLocalClassName(),
                    "Google Play Billing Library Error - checkPendingPurchases, Response code - " + responseCode
            );
        }
    }

    /**
     * Same outcome as the listener in onPurchasesUpdated, but a failed consume only shows the
     * error and logs nothing.
     */
    private void onConsumeResult(Purchase purchase, BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            savePurchase(purchase, findPackageBySku(purchase.getSkus().get(0)));
        } else {
            callback.showError("Error occurred while processing purchase");
        }
    }

    /**
     * One output entry per store detail, in store order; coins, id and offer come from the pack
     * item whose SKU matches exactly, case included. Example: details for "a" and "b" with only
     * "b" in the items at 100 coins gives "b" 100 coins while "a" keeps default fields. Micros are
     * stored as text, e.g. 1990000 becomes "1990000".
     */
    private List<InAppPackages> mapToInAppPackages(List<SkuDetails> skuDetails, CoinsPackItem[] packItems) {
        List<InAppPackages> packagesList = new ArrayList<>();
        for (int i = 0; i < skuDetails.size(); i++) {
            InAppPackages packages = new InAppPackages();
            SkuDetails skuDetail = skuDetails.get(i);
            packages.productId = skuDetail.getSku();
            packages.price = skuDetail.getPrice();
            packages.type = skuDetail.getType();
            packages.price_amount_micros = String.valueOf(skuDetail.getPriceAmountMicros());
            packages.price_currency_code = skuDetail.getPriceCurrencyCode();
            packages.title = skuDetail.getTitle();
            packages.description = skuDetail.getDescription();
            for (int j = 0; j < packItems.length; j++) {
                if (packages.productId.equals(packItems[j].sku)) {
                    packages.coins = packItems[j].coins;
                    packages.packageId = packItems[j]._id;
                    packages.offer = packItems[j].offer;
                    break;
                }
            }
            packagesList.add(packages);
        }
        return packagesList;
    }

    /**
     * Loading is shown before the request and hidden in both the success and the error path.
     */
    private void callPackageListApi() {
        callback.showLoading();
        MainApiClient.getApiService()
                .getCoinPackages("YOUR_ARTIST_ID", "android", "1.0.6")
                .enqueue(new ApiResponseHandler<CoinsAllPackages>() {
                    @Override
                    public void onSuccess(Response<CoinsAllPackages> response) {
                        callback.hideLoading();
                        // Success needs a body, status 200, non-null data and a non-empty list;
                        // any other case shows the body's message, or fixed text with code 9999
                        // when the body is null.
                        if (response.body() != null && response.body().status_code == 200 && response.body().data != null && response.body().data.list.length > 0) {
                            queryProductsOnPlayStore(response.body().data.list);
                        } else {
                            String message;
                            int code;
                            if (response.body() != null) {
                                message = response.body().message;
                                code = response.body().status_code;
                                callback.showError(message);
                            } else {
                                message = "Error occurred while loading packages";
                                code = 9999;
                                callback.showError(message);
                            }
                            AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                                    "Google Play Billing Library Error - callPackageListApi -> onResponseSuccess, message - " + message,
                                    "Response code - " + code);
                            AnalyticsTracker.logBillingError(
                                    activity.getLocalClassName(),
                                    "Google Play Billing Library Error - callPackageListApi -> onResponseSuccess, response code - " + code
                            );
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.hideLoading();
                        callback.showError(message);
                        AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                                "Google Play Billing Library Error - callPackageListApi -> onResponseFailure, message - " + message,
                                "Response code - " + code);
                        AnalyticsTracker.logBillingError(
                                activity.getLocalClassName(),
                                "Google Play Billing Library Error - callPackageListApi -> onResponseFailure, response code - " + code
                        );
                    }
                });
    }

    /**
     * The index is stored first so a deferred purchase replays the same package. When connected,
     * the index must be valid for inAppPackages; the flow's outcome arrives in onPurchasesUpdated.
     */
    public void purchasePackage(int index) {
        this.selectedPackageIndex = index;
        if (connected) {
            SkuDetails skuDetails = findSkuDetails(inAppPackages.get(index).productId);
            if (skuDetails != null) {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                billingClient.launchBillingFlow(activity, purchaseParams);
            } else {
                callback.showError("Error occurred while processing purchase");
            }
        } else {
            // The existing client is reused; onBillingSetupFinished then sees pendingPurchase and
            // calls this method again with the stored index.
            pendingPurchase = true;
            billingClient.startConnection(this);
        }
    }

    /**
     * Returns null when no query has succeeded yet or no detail's SKU matches, ignoring case.
     */
    private SkuDetails findSkuDetails(String sku) {
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku().equalsIgnoreCase(sku)) {
                    return skuDetails;
                }
            }
        }
        return null;
    }

    /**
     * Loading is shown for the backend call; a network failure opens the retry dialog, which calls
     * this method again with the same purchase.
     */
    private void savePurchase(final Purchase purchase, final InAppPackages packages) {
        HashMap<String, Object> params = buildPurchaseParams(purchase, packages);
        callback.showLoading();
        StreamApiClient.getApiService().saveInAppPurchase(authToken, params, "1.0.6")
                .enqueue(new ApiResponseHandler<InAppOrderStatus>() {
                    @Override
                    public void onSuccess(Response<InAppOrderStatus> response) {
                        handleSaveResponse(response, packages);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.hideLoading();
                        AnalyticsTracker.trackCoinPackagePurchase(packages.productId, "Failed", 9999,
                                "Api Response Failed :" + message);
                        showRetryDialog(purchase);
                        AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                                "Save Purchase Internal API : " + (packages != null ? packages.productId : ""),
                                "Api Response Failed : " + message);
                    }
                });
    }

    /**
     * The local wallet is credited only when status is 200 and valid_transaction is 1. Example:
     * balance "250" and a 100-coin package store "350"; a null balance counts as "0".
     */
    private void handleSaveResponse(Response<InAppOrderStatus> responseObj, InAppPackages paymentPackage) {
        callback.hideLoading();
        if (responseObj.body() != null && responseObj.body().status_code == 200) {
            if (responseObj.body().data != null && responseObj.body().data.valid_transaction == 1) {
                AnalyticsTracker.trackCoinPackagePurchase(paymentPackage.productId, "Success", 0, "");
                AnalyticsTracker.trackCoinsPurchased(String.valueOf(paymentPackage.coins));
                String balance = SessionManager.getInstance().getWalletBalance() != null ? SessionManager.getInstance().getWalletBalance() : "0";
                long newBalance = Long.parseLong(balance) + paymentPackage.coins;
                SessionManager.getInstance().setWalletBalance(newBalance + "");
                AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                        "Save Purchase Internal API : " + paymentPackage.productId, "Success");
                callback.onPurchaseSuccess();
                AppUtils.showTransactionSuccessDialog(activity, paymentPackage);
                // The email prompt appears only for unverified users and only when the remote flag
                // is present and true.
                if (!SessionManager.getInstance().isEmailVerified() && RazrApplication.remoteConfig != null && RazrApplication.remoteConfig.getBoolean("showEmailAddressVerifyPopup")) {
                    AppUtils.showEmailVerification(activity, false, new AppUtils.OnTaskCompletedListener() {
                        @Override
                        public void onTaskCompleted() {
                            AppUtils.showSuccessToast(activity, "Success");
                        }
                    });
                }
            } else {
                AppUtils.showDismissableMessageDialog(activity, activity.getString(R.string.str_something_went_wrong));
                AnalyticsTracker.trackCoinPackagePurchase(paymentPackage.productId,
                        "Failed", 9999, "Response Data null OR transaction invalid, " + responseObj.body().message);
                AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                        "Save Purchase Internal API : " + paymentPackage.productId,
                        "Response Data null OR Invalid Txn, " + responseObj.body().message);
            }
        } else {
            // The message is null when there is no body, and that null is appended to the
            // analytics text as is.
            String message = responseObj.body() != null ? responseObj.body().message : null;
            AnalyticsTracker.trackCoinPackagePurchase(paymentPackage.productId, "Failed", 9999, "Response StatusCode not 200 OR Response body is NULL, " + message);
            AppUtils.showDismissableMessageDialog(activity, activity.getString(R.string.str_something_went_wrong));
            AppUtils.sendAnalyticsEvent(activity.getLocalClassName(),
                    "Save Purchase Internal API : " + paymentPackage.productId,
                    "Response Body null OR StatusCode not 200, " + message);
        }
    }

    /**
     * Fields the save endpoint receives; the price text goes through AppUtils.stripNonNumeric, and
     * string concatenation turns a null order id or token into the text "null".
     */
    private HashMap<String, Object> buildPurchaseParams(Purchase purchase, InAppPackages packages) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("package_id", packages.packageId);
        params.put("transaction_price", AppUtils.stripNonNumeric(packages.price));
        params.put("currency_code", packages.price_currency_code != null ? packages.price_currency_code : "");
        params.put("vendor_order_id", purchase.getOrderId() + "");
        params.put("app_package_name", purchase.getPackageName() + "");
        params.put("package_sku", purchase.getSkus().get(0) + "");
        params.put("purchase_key", purchase.getPurchaseToken() + "");
        params.put("ser_acc", "fanory1");
        return params;
    }

    /**
     * Reuses the feedback layout full screen with new labels; touching outside dismisses it
     * without retrying.
     */
    private void showRetryDialog(Purchase purchase) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_feedback);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView get_feedback = (TextView) dialog.findViewById(R.id.get_feedback);
        get_feedback.setText("Message");
        get_feedback.setTextSize(20);
        TextView btn_done = (TextView) dialog.findViewById(R.id.btn_done);
        btn_done.setText("Retry");
        TextView tv_descrip = (TextView) dialog.findViewById(R.id.tv_descrip);
        tv_descrip.setText(activity.getString(R.string.txt_something_wrong));
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A retry happens only with a network available; otherwise a toast is shown, the
                // dialog is already gone and nothing here reopens it.
                if (AppUtils.isNetworkAvailable(activity)) {
                    savePurchase(purchase, findPackageBySku(purchase.getSkus().get(0)));
                } else {
                    Toast.makeText(activity, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Implemented by the screen: showLoading and hideLoading bracket each backend call, showError
     * receives user-facing text, and onPackagesLoaded gets the store-priced list whose positions
     * purchasePackage expects as indexes.
     */
    public interface PurchaseCallback {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void onPackagesLoaded(List<InAppPackages> packages);

        void onPurchaseSuccess();
    }
}
