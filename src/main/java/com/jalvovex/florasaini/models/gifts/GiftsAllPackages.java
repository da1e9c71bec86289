package com.jalvovex.florasaini.models.gifts;

import com.jalvovex.florasaini.models.PurchaseSendGift;

import java.util.ArrayList;

/**
 * Reply of the gift list and of the gift and sticker purchases: the gifts with the combo
 * quantities and sticker price, or the passbook entry and the balance after the purchase.
 */
public class GiftsAllPackages {

    public int status_code;
    public boolean error;
    public String message;
    public Data data;

    public static class Data {

        public ArrayList<GiftsPackItem> list;
        public int[] quantities;
        public String stickers_price;
        public PurchaseSendGift purchase;
        public String coins_after_txn;
    }
}
