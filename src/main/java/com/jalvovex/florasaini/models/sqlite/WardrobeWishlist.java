package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of WARDROBE_WISHLIST: the id of a wardrobe product on the user's wishlist.
 */
public class WardrobeWishlist {

    public String _id;

    public WardrobeWishlist() {
    }

    public WardrobeWishlist(String _id) {
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
