package com.jalvovex.florasaini.models.coinpackages;

import com.jalvovex.florasaini.models.ArtistReward;

/**
 * A coin package: as offered (sku, coins, price, offer) or as a bought order in the purchase
 * history (wallet before and after, payment details and order status).
 */
public class CoinsPackItem {

    public String _id;
    public String name;
    public String sku;
    public Integer coins;
    public Boolean offer;
    public String price;
    public String xp;
    public String package_coins;
    public String platform;
    public String coins_before_purchase;
    public String coins_after_purchase;
    public String currency_code;
    public String transaction_price;
    public String vendor;
    public String vendor_order_id;
    public String order_status;
    public String updated_at;
    public ArtistReward artist;
}
