/*
 * Drives the in-app billing service through setup, inventory queries, purchase and consumption,
 * and reports outcomes as IabResult values to listeners the caller supplies. startSetup must
 * succeed before any other operation, because checkSetupDone throws IllegalStateException until
 * onServiceConnected sets setupDone. Query and consume each run on a new thread and post their
 * listener call to the main looper. The purchase flow starts the store screen from the caller's
 * thread and ends in handleActivityResult, which matches the stored request code and listener. The
 * asyncInProgress flag is changed only through the synchronized flagStartAsync and flagEndAsync,
 * and disposed silences callbacks that arrive after dispose.
 */
package com.jalvovex.florasaini.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API v3) over the store's IInAppBillingService: setup, inventory query,
 * purchase flow and consumption. Only one asynchronous operation runs at a time. A purchase
 * counts only when its data carries a valid store signature for the app's licence key; without
 * a billing service every operation fails, so nothing is ever reported as paid.
 */
public class IabHelper {

    /**
     * Passed as the API version to every service call, including the isBillingSupported check
     * during setup.
     */
    public static final int BILLING_API_VERSION = 3;

    // Response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // Errors raised by this helper
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * The helper's own codes are negative and below -1000, so they never collide with the service
     * codes 0 to 8. IabResult.describe has a text for each of them.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_MISSING_TOKEN = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Key names in the service's Bundles and in the purchase result Intent's extras. They must
     * match the names the billing service writes, or the lookups below find nothing.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    private static final String TAG = "IabHelper";

    private final Context context;
    private final String signatureBase64;
    /**
     * Bound to the main looper so query and consume results, produced on worker threads, reach
     * their listeners on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean debugLog;
    /**
     * Set to true only in onServiceConnected, and only when billing is reported as supported.
     * dispose sets it back to false.
     */
    private boolean setupDone;
    /**
     * Once true, a late service connection, pending worker results and a purchase result are all
     * dropped without a listener call.
     */
    private boolean disposed;
    /**
     * Guarded by the synchronized flag methods. asyncOperation names the running operation so the
     * busy exception can mention it.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";

    /**
     * Null until the service connects, and null again after a disconnect or dispose. Operations
     * that pass checkSetupDone call it directly.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;

    /**
     * launchPurchaseFlow stores the request code and listener. A non-null purchaseListener means a
     * purchase screen is awaiting its result in handleActivityResult.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept. The service is bound and unbound through it, so
        // the same context is used for both.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds to the store's billing service and checks that in-app billing is supported. The
     * listener always gets an answer; it is a failure when the device has no billing service.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Only a completed setup blocks a second call. After an unsupported or failed check,
        // setupDone stays false.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped here. setupDone and the connection object keep their
                // values.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // After dispose, a connection that arrives late is ignored, and the setup listener
                // is never called for it.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // Checks support for in-app items at API version 3. Only a 0 answer marks
                    // setup as done; any other code reaches the listener as it is.
                    int response = service.isBillingSupported(BILLING_API_VERSION,
                            context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        setupDone = true;
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    } else {
                        result = new IabResult(response,
                                "Error checking for billing v3 support.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing.");
                }
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }
        };
        // The intent is limited to the store's package, so only the store's billing service can
        // answer the bind.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        // When no service matches the intent, no bind is attempted. In that case, and when
        // bindService returns false, the listener gets BILLING_UNAVAILABLE at once on the caller's
        // thread. Otherwise the answer comes later through onServiceConnected.
        if (!context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!bound && listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds from the billing service. The helper cannot be used afterwards.
     */
    public void dispose() {
        // setupDone is cleared first, so checkSetupDone rejects any new operation. The service is
        // unbound only when both a connection and a live binder exist. The later fields are
        // cleared whether or not that happened.
        setupDone = false;
        if (serviceConnection != null && service != null) {
            context.unbindService(serviceConnection);
        }
        disposed = true;
        service = null;
        serviceConnection = null;
        purchaseListener = null;
    }

    /**
     * Reads the user's in-app purchases on a worker thread; only purchases whose signature
     * verifies are put in the inventory.
     */
    public void queryInventoryAsync(final QueryInventoryListener listener)
            throws IabAsyncInProgressException {
        // Both checks run on the caller's thread before the worker starts. A missing setup throws
        // IllegalStateException, and a running operation throws IabAsyncInProgressException, so
        // the listener is never called in either case.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(() -> {
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK,
                    "Inventory refresh successful.");
            PurchaseInventory inventory = new PurchaseInventory();
            try {
                // Owned purchases are read first. Their details are requested only when that
                // succeeds, and the first non-OK code becomes the result.
                int response = queryPurchases(inventory);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                } else {
                    response = querySkuDetails(inventory);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying prices of items).");
                    }
                }
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                        "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE,
                        "Error parsing JSON response while refreshing inventory.");
            }
            final IabResult finalResult = result;
            // The listener gets the inventory only on success, and null with any failure,
            // including one after some pages were already read.
            final PurchaseInventory finalInventory = finalResult.isSuccess() ? inventory : null;
            // The flag is cleared before the result is posted, so the listener may start another
            // operation from its callback.
            flagEndAsync();
            // disposed is read on the worker thread when the result is ready. A dispose that
            // happens after this point does not stop the posted call.
            if (!disposed && listener != null) {
                mainHandler.post(() -> listener.onQueryInventoryFinished(finalResult, finalInventory));
            }
        }).start();
    }

    /**
     * Reads owned items page by page. Each page's continuation token is sent with the next
     * request, and reading stops when the token is null or empty. For example, a first page ending
     * with token T and a second page without one leads to two getPurchases calls. A non-OK code on
     * any page ends the loop and is returned.
     */
    private int queryPurchases(PurchaseInventory inventory) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(BILLING_API_VERSION, context.getPackageName(),
                    ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCodeFromBundle(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList =
                    owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList =
                    owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // A page that lacks either the data list or the signature list counts as a bad
            // response, even when its response code was OK.
            if (purchaseDataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                // When the signature list is shorter, the missing signature is null.
                // Security.verifyPurchase rejects empty input, so that item is only logged and not
                // added.
                String signature = i < signatureList.size() ? signatureList.get(i) : null;
                // Only items whose signature verifies against the app key enter the inventory. The
                // rest are logged with a warning.
                if (Security.verifyPurchase(signatureBase64, purchaseData, signature)) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
                } else {
                    logWarn("Purchase signature verification FAILED, not adding item: " + purchaseData);
                }
            }
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && !continueToken.isEmpty());
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Requests details only for the SKUs already in the inventory. With no owned items, no call is
     * made and the result is OK.
     */
    private int querySkuDetails(PurchaseInventory inventory) throws RemoteException, JSONException {
        List<String> skus = new ArrayList<>(inventory.purchaseMap.keySet());
        if (skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus));
        Bundle details = service.getSkuDetails(BILLING_API_VERSION, context.getPackageName(),
                ITEM_TYPE_INAPP, query);
        // A reply without a details list returns the service's code when it is non-OK. When the
        // code is absent or OK, it returns BAD_RESPONSE, so a reply with neither a list nor a code
        // is treated as an error.
        if (!details.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
            int response = getResponseCodeFromBundle(details);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        // Each entry is parsed as SkuDetails. A malformed entry throws JSONException up to
        // queryInventoryAsync, which reports BAD_RESPONSE.
        for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
            inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Opens the store's purchase screen for sku. The outcome arrives through
     * handleActivityResult, which must be called from the activity's onActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            PurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Unlike the query and consume methods, this one calls the service on the caller's thread,
        // and all its failure results reach the listener synchronously.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(BILLING_API_VERSION,
                    context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCodeFromBundle(buyIntentBundle);
            // When the buy intent is refused, the flag is cleared before the listener runs, and no
            // request code or listener is stored. handleActivityResult will therefore not claim
            // any later result.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                notifyPurchase(listener, new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // The code and listener are stored before the store screen starts, so
            // handleActivityResult can recognise the result when it arrives.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // The fill-in Intent is empty and all flag arguments are 0, so the store's pending
            // intent is sent as it is.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // RemoteException, or the buy intent could not be sent
            flagEndAsync();
            // Any exception here, including a failed send, frees the async flag and reports
            // SEND_INTENT_FAILED. A listener that was already stored stays set, so a later result
            // with the same request code would still be matched.
            notifyPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED,
                    "Failed to send intent."), null);
        }
    }

    /**
     * Handles the purchase screen's result. Returns false when requestCode is not the purchase
     * flow's. The purchase reaches the listener only with a verified signature.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims a result only when the request code matches and a purchase is pending. Before any
        // flow starts, the listener is null, so a stray code of 0 is not claimed.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared first, so a second delivery of the same result returns
        // false. The async flag is also freed even when the helper was disposed.
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        // After dispose, the result is still reported as handled, so the activity does not pass it
        // on, but no listener is told.
        if (disposed) {
            return true;
        }
        if (data == null) {
            notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE,
                    "Null data in IAB result"), null);
            return true;
        }
        // An intent without RESPONSE_CODE counts as OK, through getResponseCodeFromBundle.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // RESULT_OK with code 0 verifies and parses the purchase. RESULT_OK with another code
        // passes that code on, for example 7 gives "Problem purchasing item." with Item Already
        // Owned. RESULT_CANCELED becomes USER_CANCELLED, and any other result code becomes
        // BAD_RESPONSE.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            // Verification runs before parsing. Missing purchase data or a missing signature fails
            // here, because Security.verifyPurchase returns false on empty input.
            if (!Security.verifyPurchase(signatureBase64, purchaseData, signature)) {
                notifyPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed."), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
            } catch (JSONException e) {
                notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
                return true;
            }
            notifyPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            notifyPurchase(listener, new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            notifyPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED,
                    "User canceled."), null);
        } else {
            notifyPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Calls the listener on the current thread and skips a null listener. The purchase is non-null
     * only on the success path.
     */
    private void notifyPurchase(PurchaseFinishedListener listener, IabResult result,
            BillingPurchase purchase) {
        if (listener != null) {
            listener.onPurchaseFinished(result, purchase);
        }
    }

    /**
     * Consumes a purchase on a worker thread so the item can be bought again.
     */
    public void consumeAsync(final BillingPurchase purchase, final ConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // As in queryInventoryAsync, the setup and busy checks throw on the caller's thread before
        // the worker starts.
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(() -> {
            IabResult result;
            String token = purchase.getPurchaseToken();
            // An empty token ends the operation as MISSING_TOKEN without calling the service.
            // BillingPurchase yields an empty token when its JSON has neither token key.
            if (token == null || token.isEmpty()) {
                result = new IabResult(IABHELPER_MISSING_TOKEN,
                        "PurchaseInfo is missing token for sku: " + purchase.getSku());
            } else {
                try {
                    int response = service.consumePurchase(BILLING_API_VERSION,
                            context.getPackageName(), token);
                    // Only code 0 counts as a successful consume. Any other code keeps its value
                    // in the result, for example 8 for an item that is not owned.
                    result = response == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                            : new IabResult(response, "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
            }
            final IabResult finalResult = result;
            // The flag is freed before posting, and disposed is checked as in the query, so the
            // callback may start the next operation.
            flagEndAsync();
            if (!disposed && listener != null) {
                mainHandler.post(() -> listener.onConsumeFinished(purchase, finalResult));
            }
        }).start();
    }

    /**
     * Text for a response code of the service or of this helper.
     */
    public static String getResponseDesc(int code) {
        // Shares IabResult's table, so helper codes and service codes are described the same way.
        return IabResult.describe(code);
    }

    /**
     * A null bundle or a missing key reads as OK. An Integer is returned as it is, and a Long is
     * narrowed with a cast. Any other type, such as the String "0", gives BAD_RESPONSE (-1002).
     */
    private static int getResponseCodeFromBundle(Bundle b) {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * Intent.getExtras can be null, and that case reads as OK through the null-bundle branch.
     */
    private static int getResponseCodeFromIntent(Intent i) {
        return getResponseCodeFromBundle(i.getExtras());
    }

    /**
     * Throws IllegalStateException with the operation's name. Before setup completes, this is the
     * only way an operation can fail without a listener call.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: "
                    + operation);
        }
    }

    /**
     * Synchronized because worker threads end operations while the main thread starts them. The
     * check and the set happen under one lock, so two operations cannot both pass.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    /**
     * Clears the flag without checking it, so an extra call is harmless.
     */
    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Debug lines are written only after enableDebugLogging(true), while warnings are always
     * logged.
     */
    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    private void logWarn(String msg) {
        Log.w(TAG, "In-app billing warning: " + msg);
    }

    /**
     * A checked exception thrown by flagStartAsync when another operation holds the flag. The
     * listener of the refused operation is not called.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Called either at once from startSetup, when the service cannot be bound, or later from
     * onServiceConnected, on the thread that delivers the connection.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Runs on the main thread. The inventory is null unless result.isSuccess().
     */
    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, PurchaseInventory inventory);
    }

    /**
     * Runs on the thread that called launchPurchaseFlow or handleActivityResult. The purchase is
     * non-null only with a successful, verified result.
     */
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, BillingPurchase purchase);
    }

    /**
     * Runs on the main thread and receives the same purchase object that was passed to
     * consumeAsync.
     */
    public interface ConsumeFinishedListener {
        void onConsumeFinished(BillingPurchase purchase, IabResult result);
    }
}
