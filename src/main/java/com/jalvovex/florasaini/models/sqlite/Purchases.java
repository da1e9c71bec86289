package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of PURCHASES: the ids of the contents the user bought, as one JSON array text.
 */
public class Purchases {

    public String purchase_content_ids;

    public Purchases() {
    }

    public Purchases(String purchase_content_ids) {
        this.purchase_content_ids = purchase_content_ids;
    }

    public String getPurchase_content_ids() {
        return purchase_content_ids;
    }

    public void setPurchase_content_ids(String purchase_content_ids) {
        this.purchase_content_ids = purchase_content_ids;
    }
}
