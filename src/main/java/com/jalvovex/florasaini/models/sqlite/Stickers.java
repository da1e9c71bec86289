package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of STICKERS: the user's purchased stickers as the server sends them.
 */
public class Stickers {

    public String purchase_stickers;

    public Stickers() {
    }

    public Stickers(String purchase_stickers) {
        this.purchase_stickers = purchase_stickers;
    }

    public String getPurchase_stickers() {
        return purchase_stickers;
    }

    public void setPurchase_stickers(String purchase_stickers) {
        this.purchase_stickers = purchase_stickers;
    }
}
