/*
 * Plain holder for one row of REWARD_HISTORY_DATA, with seven nullable String fields set through
 * the full constructor or the setters. No value is parsed or checked, so coins and updated_at stay
 * exactly as the text they were given.
 */
package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of REWARD_HISTORY_DATA: one coin reward given to the user.
 */
public class RewardHistoryData {

    public String _id;
    /**
     * A String, not a number, so any arithmetic on coins requires parsing it first.
     */
    public String coins;
    public String reward_title;
    /**
     * Kept as raw text, with no date parsing or format enforced here.
     */
    public String updated_at;
    public String artist_first_name;
    public String artist_last_name;
    public String artist_photo;

    public RewardHistoryData() {
    }

    /**
     * The seven arguments are all Strings, so the compiler cannot catch two of them given in the
     * wrong order. Order: _id, coins, reward_title, updated_at, then the three artist fields.
     */
    public RewardHistoryData(String _id, String coins, String reward_title, String updated_at, String artist_first_name, String artist_last_name, String artist_photo) {
        this._id = _id;
        this.coins = coins;
        this.reward_title = reward_title;
        this.updated_at = updated_at;
        this.artist_first_name = artist_first_name;
        this.artist_last_name = artist_last_name;
        this.artist_photo = artist_photo;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getReward_title() {
        return reward_title;
    }

    public void setReward_title(String reward_title) {
        this.reward_title = reward_title;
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

    public String getArtist_photo() {
        return artist_photo;
    }

    public void setArtist_photo(String artist_photo) {
        this.artist_photo = artist_photo;
    }
}
