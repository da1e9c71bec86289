/*
 * Holds one in-app purchase as parsed from the billing service's purchase JSON, together with the
 * item type and signature the caller passes in. The constructor parses the JSON once with opt
 * lookups, so absent fields become empty strings or zero instead of errors; only text that is not
 * a JSON object throws JSONException. The raw JSON is kept unchanged for toString.
 */
package com.jalvovex.florasaini.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it: the purchase JSON and its signature.
 */
public class BillingPurchase {

    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;

    public BillingPurchase(String itemType, String jsonPurchaseInfo, String signature)
            throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        this.packageName = o.optString("packageName");
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        // The token is taken from "token" when present and otherwise from "purchaseToken". When
        // neither key exists the value is the empty string, which consumeAsync rejects as a
        // missing token without calling the service.
        this.purchaseToken = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
