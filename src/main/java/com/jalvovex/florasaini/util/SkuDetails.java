/*
 * Parses one product's listing JSON for its product id and type. When the JSON has no type, or an
 * empty one, the type the caller passes in is kept.
 */
package com.jalvovex.florasaini.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listing details of an in-app product, read from the billing service's JSON.
 */
public class SkuDetails {

    private final String itemType;
    private final String sku;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.sku = o.optString("productId");
        String type = o.optString("type");
        this.itemType = type.isEmpty() ? itemType : type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return itemType;
    }
}
