package com.jalvovex.florasaini.util;

import org.json.JSONException;

/**
 * The name PurchaseInventory uses for a {@link BillingPurchase}.
 */
public class Purchase extends BillingPurchase {

    public Purchase(String itemType, String jsonPurchaseInfo, String signature)
            throws JSONException {
        super(itemType, jsonPurchaseInfo, signature);
    }
}
