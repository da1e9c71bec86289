/*
 * Holds one ledger transaction as flat values, so it can be stored as a row and handed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle all 33
 * fields in the same order with matching read and write calls, because a Parcel carries no field
 * names. Android uses CREATOR to rebuild instances and to allocate arrays of them. Every field but
 * total_coins is a String, so counts, amounts and timestamps arrive as text and must be parsed
 * before any arithmetic.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Row of LEDGER_INNER_OBJECT_DATA: one passbook entry, flattened from the API's ledger object
 * (artist_info_* from its artist, meta_info_* from its meta_info). Passed as the "ITEM_OBJ" extra.
 */
public class LedgerInnerObjectData implements Parcelable {

    /**
     * All fields are public and may be null; the Parcel round trip keeps null for the Strings and
     * for total_coins.
     */
    public String _id;
    public String entity_id;
    public String entity_type;
    public String txn_type;
    public String status;
    public String platform;
    public String platform_version;
    /**
     * xp, coins, quantity and amount are text, and this class never converts them.
     */
    public String xp;
    public String coins;
    /**
     * This is the only non-String field. It travels through writeValue/readValue, so a null total
     * survives parceling, which writeLong could not carry.
     */
    public Long total_coins;
    public String quantity;
    public String amount;
    public String coins_before_txn;
    public String coins_after_txn;
    /**
     * Held as a String, not a boolean, so callers compare its text.
     */
    public String passbook_applied;
    /**
     * Timestamps stay as raw strings; nothing here parses or orders them.
     */
    public String created_at;
    public String updated_at;
    public String artist_info_id;
    public String artist_info_email;
    public String artist_info_first_name;
    public String artist_info_last_name;
    public String meta_info_type;
    public String meta_info_name;
    public String meta_info_caption;
    public String meta_info_thumb;
    public String meta_info_video;
    public String meta_info_audio;
    public String meta_info_description;
    public String meta_info_remark;
    public String meta_info_vendor;
    public String meta_info_vendor_txn_id;
    public String meta_info_currency_code;
    public String meta_info_transaction_price;

    /**
     * Leaves all 33 fields null; a Parcel round trip keeps them null.
     */
    public LedgerInnerObjectData() {
    }

    /**
     * Takes the values in declaration order. Since 32 of the 33 parameters are Strings, the
     * compiler cannot catch two swapped arguments.
     */
    public LedgerInnerObjectData(String _id, String entity_id, String entity_type, String txn_type, String status, String platform, String platform_version, String xp, String coins, Long total_coins, String quantity, String amount, String coins_before_txn, String coins_after_txn, String passbook_applied, String created_at, String updated_at, String artist_info_id, String artist_info_email, String artist_info_first_name, String artist_info_last_name, String meta_info_type, String meta_info_name, String meta_info_caption, String meta_info_thumb, String meta_info_video, String meta_info_audio, String meta_info_description, String meta_info_remark, String meta_info_vendor, String meta_info_vendor_txn_id, String meta_info_currency_code, String meta_info_transaction_price) {
        this._id = _id;
        this.entity_id = entity_id;
        this.entity_type = entity_type;
        this.txn_type = txn_type;
        this.status = status;
        this.platform = platform;
        this.platform_version = platform_version;
        this.xp = xp;
        this.coins = coins;
        this.total_coins = total_coins;
        this.quantity = quantity;
        this.amount = amount;
        this.coins_before_txn = coins_before_txn;
        this.coins_after_txn = coins_after_txn;
        this.passbook_applied = passbook_applied;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.artist_info_id = artist_info_id;
        this.artist_info_email = artist_info_email;
        this.artist_info_first_name = artist_info_first_name;
        this.artist_info_last_name = artist_info_last_name;
        this.meta_info_type = meta_info_type;
        this.meta_info_name = meta_info_name;
        this.meta_info_caption = meta_info_caption;
        this.meta_info_thumb = meta_info_thumb;
        this.meta_info_video = meta_info_video;
        this.meta_info_audio = meta_info_audio;
        this.meta_info_description = meta_info_description;
        this.meta_info_remark = meta_info_remark;
        this.meta_info_vendor = meta_info_vendor;
        this.meta_info_vendor_txn_id = meta_info_vendor_txn_id;
        this.meta_info_currency_code = meta_info_currency_code;
        this.meta_info_transaction_price = meta_info_transaction_price;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public String getTxn_type() {
        return txn_type;
    }

    public void setTxn_type(String txn_type) {
        this.txn_type = txn_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform_version() {
        return platform_version;
    }

    public void setPlatform_version(String platform_version) {
        this.platform_version = platform_version;
    }

    public String getXp() {
        return xp;
    }

    public void setXp(String xp) {
        this.xp = xp;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    /**
     * Returns null when no total was set, or when the Parcel carried null.
     */
    public Long getTotal_coins() {
        return total_coins;
    }

    public void setTotal_coins(Long total_coins) {
        this.total_coins = total_coins;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCoins_before_txn() {
        return coins_before_txn;
    }

    public void setCoins_before_txn(String coins_before_txn) {
        this.coins_before_txn = coins_before_txn;
    }

    public String getCoins_after_txn() {
        return coins_after_txn;
    }

    public void setCoins_after_txn(String coins_after_txn) {
        this.coins_after_txn = coins_after_txn;
    }

    public String getPassbook_applied() {
        return passbook_applied;
    }

    public void setPassbook_applied(String passbook_applied) {
        this.passbook_applied = passbook_applied;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getArtist_info_id() {
        return artist_info_id;
    }

    public void setArtist_info_id(String artist_info_id) {
        this.artist_info_id = artist_info_id;
    }

    public String getArtist_info_email() {
        return artist_info_email;
    }

    public void setArtist_info_email(String artist_info_email) {
        this.artist_info_email = artist_info_email;
    }

    public String getArtist_info_first_name() {
        return artist_info_first_name;
    }

    public void setArtist_info_first_name(String artist_info_first_name) {
        this.artist_info_first_name = artist_info_first_name;
    }

    public String getArtist_info_last_name() {
        return artist_info_last_name;
    }

    public void setArtist_info_last_name(String artist_info_last_name) {
        this.artist_info_last_name = artist_info_last_name;
    }

    public String getMeta_info_type() {
        return meta_info_type;
    }

    public void setMeta_info_type(String meta_info_type) {
        this.meta_info_type = meta_info_type;
    }

    public String getMeta_info_name() {
        return meta_info_name;
    }

    public void setMeta_info_name(String meta_info_name) {
        this.meta_info_name = meta_info_name;
    }

    public String getMeta_info_caption() {
        return meta_info_caption;
    }

    public void setMeta_info_caption(String meta_info_caption) {
        this.meta_info_caption = meta_info_caption;
    }

    public String getMeta_info_thumb() {
        return meta_info_thumb;
    }

    public void setMeta_info_thumb(String meta_info_thumb) {
        this.meta_info_thumb = meta_info_thumb;
    }

    public String getMeta_info_video() {
        return meta_info_video;
    }

    public void setMeta_info_video(String meta_info_video) {
        this.meta_info_video = meta_info_video;
    }

    public String getMeta_info_audio() {
        return meta_info_audio;
    }

    public void setMeta_info_audio(String meta_info_audio) {
        this.meta_info_audio = meta_info_audio;
    }

    public String getMeta_info_description() {
        return meta_info_description;
    }

    public void setMeta_info_description(String meta_info_description) {
        this.meta_info_description = meta_info_description;
    }

    public String getMeta_info_remark() {
        return meta_info_remark;
    }

    public void setMeta_info_remark(String meta_info_remark) {
        this.meta_info_remark = meta_info_remark;
    }

    public String getMeta_info_vendor() {
        return meta_info_vendor;
    }

    public void setMeta_info_vendor(String meta_info_vendor) {
        this.meta_info_vendor = meta_info_vendor;
    }

    public String getMeta_info_vendor_txn_id() {
        return meta_info_vendor_txn_id;
    }

    public void setMeta_info_vendor_txn_id(String meta_info_vendor_txn_id) {
        this.meta_info_vendor_txn_id = meta_info_vendor_txn_id;
    }

    public String getMeta_info_currency_code() {
        return meta_info_currency_code;
    }

    public void setMeta_info_currency_code(String meta_info_currency_code) {
        this.meta_info_currency_code = meta_info_currency_code;
    }

    public String getMeta_info_transaction_price() {
        return meta_info_transaction_price;
    }

    public void setMeta_info_transaction_price(String meta_info_transaction_price) {
        this.meta_info_transaction_price = meta_info_transaction_price;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, and each read consumes one
     * entry. Adding, removing or reordering a field on only one side shifts every later field; for
     * example, dropping the xp read would put the coins text into xp.
     */
    protected LedgerInnerObjectData(Parcel in) {
        _id = in.readString();
        entity_id = in.readString();
        entity_type = in.readString();
        txn_type = in.readString();
        status = in.readString();
        platform = in.readString();
        platform_version = in.readString();
        xp = in.readString();
        coins = in.readString();
        // readValue returns a boxed Long or null, matching writeValue; the cast fails if the
        // writer ever puts another type at this position.
        total_coins = (Long) in.readValue(Long.class.getClassLoader());
        quantity = in.readString();
        amount = in.readString();
        coins_before_txn = in.readString();
        coins_after_txn = in.readString();
        passbook_applied = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        artist_info_id = in.readString();
        artist_info_email = in.readString();
        artist_info_first_name = in.readString();
        artist_info_last_name = in.readString();
        meta_info_type = in.readString();
        meta_info_name = in.readString();
        meta_info_caption = in.readString();
        meta_info_thumb = in.readString();
        meta_info_video = in.readString();
        meta_info_audio = in.readString();
        meta_info_description = in.readString();
        meta_info_remark = in.readString();
        meta_info_vendor = in.readString();
        meta_info_vendor_txn_id = in.readString();
        meta_info_currency_code = in.readString();
        meta_info_transaction_price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(entity_id);
        dest.writeString(entity_type);
        dest.writeString(txn_type);
        dest.writeString(status);
        dest.writeString(platform);
        dest.writeString(platform_version);
        dest.writeString(xp);
        dest.writeString(coins);
        // writeValue records the value's type along with it, so a Long and a null are both
        // restored by readValue; reading this slot with readString would fail to decode it.
        dest.writeValue(total_coins);
        dest.writeString(quantity);
        dest.writeString(amount);
        dest.writeString(coins_before_txn);
        dest.writeString(coins_after_txn);
        dest.writeString(passbook_applied);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(artist_info_id);
        dest.writeString(artist_info_email);
        dest.writeString(artist_info_first_name);
        dest.writeString(artist_info_last_name);
        dest.writeString(meta_info_type);
        dest.writeString(meta_info_name);
        dest.writeString(meta_info_caption);
        dest.writeString(meta_info_thumb);
        dest.writeString(meta_info_video);
        dest.writeString(meta_info_audio);
        dest.writeString(meta_info_description);
        dest.writeString(meta_info_remark);
        dest.writeString(meta_info_vendor);
        dest.writeString(meta_info_vendor_txn_id);
        dest.writeString(meta_info_currency_code);
        dest.writeString(meta_info_transaction_price);
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must be a public static field named CREATOR so the Parcelable machinery can find it.
     * createFromParcel delegates to the Parcel constructor, for example when the object is read
     * back from an Intent extra.
     */
    public static final Creator<LedgerInnerObjectData> CREATOR = new Creator<LedgerInnerObjectData>() {
        @Override
        public LedgerInnerObjectData createFromParcel(Parcel in) {
            return new LedgerInnerObjectData(in);
        }

        @Override
        public LedgerInnerObjectData[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new LedgerInnerObjectData[size];
        }
    };
}
