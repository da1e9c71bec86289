package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of LIVE_EVENT_PURCHASE: the id of a live event the user has bought.
 */
public class LiveEventPurchase {

    public String _id;

    public LiveEventPurchase() {
    }

    public LiveEventPurchase(String _id) {
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
