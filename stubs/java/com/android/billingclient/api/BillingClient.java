// Stand-in for the Play Billing Library (com.android.billingclient:billing 4.0):
// com.android.billingclient.api.BillingClient. There is no Play Store here, so the client answers
// as the store's billing service would for a user who buys nothing: setup succeeds, every product
// asked for is listed (by its id; the store's prices are not known here), a purchase flow ends
// cancelled and nothing is owned. Only a test's own call to payNextPurchase makes the next flow
// end paid; that purchase is owned until it is consumed. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    // The store's side, one per device: purchases owned and not yet consumed, by token.
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static boolean nextPurchasePaid;

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Not in the library: a test's own call, so that the next purchase flow ends paid. */
    public static synchronized void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(OWNED.values()));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("description", "").put("price", "").put("price_amount_micros", 0)
                        .put("price_currency_code", "").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SKU details are required");
        }
        final Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = nextPurchasePaid ? newPurchase(params.getSkuDetails().getSku()) : null;
            nextPurchasePaid = false;
            if (purchase != null) {
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
        }
        main.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid"), null);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.getPurchaseToken();
        final boolean owned;
        synchronized (BillingClient.class) {
            owned = token != null && OWNED.remove(token) != null;
        }
        main.post(() -> responseListener.onConsumeResponse(owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token));
    }

    private Purchase newPurchase(String sku) {
        try {
            String orderId = String.format("GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000), RANDOM.nextInt(10000),
                    RANDOM.nextInt(10000), RANDOM.nextInt(100000));
            return new Purchase(new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()))
                    .put("quantity", 1).put("acknowledged", false).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
