/*
 * Holds one row of coin-purchase history: the item's name and type, the coin amounts around the
 * purchase, cover and video references, timestamps and the artist's name. The class has no logic
 * of its own. Every one of the sixteen values is a String, including the coin amounts, flags and
 * timestamps, so any numeric or date meaning has to be parsed by callers.
 * ContentPurchaseHistoryDataDao reads and writes the fields in the order they are declared here.
 */
package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of CONTENT_PURCHASE_HISTORY_DATA: one content, gift or sticker bought with coins.
 */
public class ContentPurchaseHistoryData {

    /**
     * Stored as text, not as a key; ContentPurchaseHistoryDataDao lets duplicates through.
     */
    public String _id;
    public String name;
    public String type;
    public String is_album;
    /**
     * All three coin fields are text. Nothing here checks that they parse as numbers or that
     * coins_before_purchase minus coins equals coins_after_purchase. Compared as Strings, "9"
     * sorts after "10".
     */
    public String coins;
    public String coins_before_purchase;
    public String coins_after_purchase;
    public String photo_cover;
    public String video_cover;
    public String video_url;
    public String embed_code;
    public String player_type;
    /**
     * Free-form text; no format is enforced, so ordering by these fields is string ordering.
     */
    public String txn_timestamp;
    public String updated_at;
    public String artist_first_name;
    public String artist_last_name;

    /**
     * Leaves every field null, ready for ContentPurchaseHistoryDataDao.readEntity(cursor, entity,
     * offset) to fill through the setters.
     */
    public ContentPurchaseHistoryData() {
    }

    /**
     * Parameter order matches column ordinals 0 to 15 in ContentPurchaseHistoryDataDao. All
     * parameters are Strings, so a swap still compiles but stores values in the wrong fields.
     */
    public ContentPurchaseHistoryData(String _id, String name, String type, String is_album, String coins, String coins_before_purchase, String coins_after_purchase, String photo_cover, String video_cover, String video_url, String embed_code, String player_type, String txn_timestamp, String updated_at, String artist_first_name, String artist_last_name) {
        this._id = _id;
        this.name = name;
        this.type = type;
        this.is_album = is_album;
        this.coins = coins;
        this.coins_before_purchase = coins_before_purchase;
        this.coins_after_purchase = coins_after_purchase;
        this.photo_cover = photo_cover;
        this.video_cover = video_cover;
        this.video_url = video_url;
        this.embed_code = embed_code;
        this.player_type = player_type;
        this.txn_timestamp = txn_timestamp;
        this.updated_at = updated_at;
        this.artist_first_name = artist_first_name;
        this.artist_last_name = artist_last_name;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_album() {
        return is_album;
    }

    public void setIs_album(String is_album) {
        this.is_album = is_album;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getCoins_before_purchase() {
        return coins_before_purchase;
    }

    public void setCoins_before_purchase(String coins_before_purchase) {
        this.coins_before_purchase = coins_before_purchase;
    }

    public String getCoins_after_purchase() {
        return coins_after_purchase;
    }

    public void setCoins_after_purchase(String coins_after_purchase) {
        this.coins_after_purchase = coins_after_purchase;
    }

    public String getPhoto_cover() {
        return photo_cover;
    }

    public void setPhoto_cover(String photo_cover) {
        this.photo_cover = photo_cover;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getEmbed_code() {
        return embed_code;
    }

    public void setEmbed_code(String embed_code) {
        this.embed_code = embed_code;
    }

    public String getPlayer_type() {
        return player_type;
    }

    public void setPlayer_type(String player_type) {
        this.player_type = player_type;
    }

    public String getTxn_timestamp() {
        return txn_timestamp;
    }

    public void setTxn_timestamp(String txn_timestamp) {
        this.txn_timestamp = txn_timestamp;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getArtist_first_name() {
        return artist_first_name;
    }

    public void setArtist_first_name(String artist_first_name) {
        this.artist_first_name = artist_first_name;
    }

    public String getArtist_last_name() {
        return artist_last_name;
    }

    public void setArtist_last_name(String artist_last_name) {
        this.artist_last_name = artist_last_name;
    }
}
