/*
 * Singleton facade that forwards every gift, item and pending-purchase call to the CacheManager
 * singleton and holds no state of its own; results come back from CacheManager unchanged.
 */
package com.jalvovex.florasaini.utils;

import com.jalvovex.florasaini.models.sqlite.GoLiveGiftsItem;
import com.jalvovex.florasaini.models.sqlite.InAppPurchasePackageData;

import java.util.List;

/**
 * The same local cache as {@link CacheManager}, under the names some screens use.
 */
public class ContentDatabase {

    /**
     * Created eagerly, so getInstance needs no locking and always returns this one object.
     */
    private static final ContentDatabase instance = new ContentDatabase();

    private ContentDatabase() {
    }

    public static ContentDatabase getInstance() {
        return instance;
    }

    public List<GoLiveGiftsItem> getItemsByType(String type) {
        return CacheManager.getInstance().getGifts(type);
    }

    public void deleteByType(String type) {
        CacheManager.getInstance().deleteGifts(type);
    }

    /**
     * The int type picks the category in CacheManager, unlike the String types the gift methods
     * take.
     */
    public void insertItem(int type, Object item) {
        CacheManager.getInstance().insertItem(type, item);
    }

    public List<InAppPurchasePackageData> getPurchases(int type) {
        return CacheManager.getInstance().getPendingPurchases(type);
    }

    public int deletePurchase(String vendorOrderId) {
        return CacheManager.getInstance().deletePurchase(vendorOrderId);
    }
}
