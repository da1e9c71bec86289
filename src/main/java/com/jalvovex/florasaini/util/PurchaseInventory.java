package com.jalvovex.florasaini.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 */
public class PurchaseInventory {

    // SKU -> Purchase
    Map<String, Purchase> purchaseMap = new HashMap<>();
    // SKU -> Detail
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * The constructor is package-private, so only this package creates and fills inventories.
     */
    PurchaseInventory() {
    }

    /**
     * Returns the listing details for an in-app product.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /**
     * Returns the purchase of an in-app product, or null when it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * Returns whether or not details about the given product are available.
     */
    public boolean hasSku(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    // Returns a list of the product IDs with details of a given type
    List<String> getSkusByType(String type) {
        List<String> result = new ArrayList<>();
        // The result follows HashMap order, not insertion order. It is an empty list when no type
        // matches.
        for (SkuDetails details : skuDetailsMap.values()) {
            if (details.getType().equals(type)) {
                result.add(details.getSku());
            }
        }
        return result;
    }

    void addPurchase(Purchase p) {
        // Keyed by SKU, so a later purchase of the same SKU replaces the earlier one.
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        // Details for a repeated SKU overwrite the earlier entry.
        skuDetailsMap.put(d.getSku(), d);
    }
}
