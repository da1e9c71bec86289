/*
 * Plain holder for one row of RECENT_STICKERS, filled and read by RecentStickersDao through the
 * full constructor, the setters and the getters. All four fields are nullable.
 */
package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of RECENT_STICKERS: a gift the user sent recently, with the columns of GoLiveGiftsItem.
 */
public class RecentStickers {

    public String _id;
    /**
     * Boxed Integer, so a NULL COINS column stays null rather than becoming a number.
     */
    public Integer coins;
    public String thumb;
    public String type;

    public RecentStickers() {
    }

    /**
     * Argument order matches columns 0 to 3, the order used by RecentStickersDao.readEntity.
     */
    public RecentStickers(String _id, Integer coins, String thumb, String type) {
        this._id = _id;
        this.coins = coins;
        this.thumb = thumb;
        this.type = type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
