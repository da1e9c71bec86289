/*
 * Holds one purchase-history record as sixteen public String fields and carries it between Android
 * components by implementing Parcelable. The Parcel constructor and writeToParcel handle the
 * fields in one fixed order. CREATOR is the entry point Android uses to rebuild an instance from a
 * Parcel. CoinPkgPurchaseHistoryDataDao maps the same fields to database columns through the
 * getters, setters and the sixteen-argument constructor.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Row of COIN_PKG_PURCHASE_HISTORY_DATA: one coin package order from the purchase history. Passed
 * to the details screen as the "ITEM_OBJ" extra.
 */
public class CoinPkgPurchaseHistoryData implements Parcelable {

    /**
     * The fields are public and also wrapped by getters and setters, so direct access and the
     * accessors change the same value. Numeric-looking values such as package_coins,
     * transaction_price and the wallet balances are kept as unparsed text.
     */
    public String _id;
    public String name;
    public String package_coins;
    public String xp;
    public String platform;
    public String currency_code;
    public String transaction_price;
    public String vendor;
    public String vendor_order_id;
    public String order_status;
    public String updated_at;
    public String artist_first_name;
    public String artist_last_name;
    public String artist_photo;
    public String previous_wallet_balance;
    public String current_wallet_balance;

    /**
     * Leaves every field null.
     */
    public CoinPkgPurchaseHistoryData() {
    }

    /**
     * This positional constructor is used by the DAO's readEntity. All sixteen parameters are
     * Strings, so the compiler cannot catch two arguments passed in swapped order.
     */
    public CoinPkgPurchaseHistoryData(String _id, String name, String package_coins, String xp, String platform, String currency_code, String transaction_price, String vendor, String vendor_order_id, String order_status, String updated_at, String artist_first_name, String artist_last_name, String artist_photo, String previous_wallet_balance, String current_wallet_balance) {
        this._id = _id;
        this.name = name;
        this.package_coins = package_coins;
        this.xp = xp;
        this.platform = platform;
        this.currency_code = currency_code;
        this.transaction_price = transaction_price;
        this.vendor = vendor;
        this.vendor_order_id = vendor_order_id;
        this.order_status = order_status;
        this.updated_at = updated_at;
        this.artist_first_name = artist_first_name;
        this.artist_last_name = artist_last_name;
        this.artist_photo = artist_photo;
        this.previous_wallet_balance = previous_wallet_balance;
        this.current_wallet_balance = current_wallet_balance;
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

    public String getPackage_coins() {
        return package_coins;
    }

    public void setPackage_coins(String package_coins) {
        this.package_coins = package_coins;
    }

    public String getXp() {
        return xp;
    }

    public void setXp(String xp) {
        this.xp = xp;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getTransaction_price() {
        return transaction_price;
    }

    public void setTransaction_price(String transaction_price) {
        this.transaction_price = transaction_price;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor_order_id() {
        return vendor_order_id;
    }

    public void setVendor_order_id(String vendor_order_id) {
        this.vendor_order_id = vendor_order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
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

    public String getPrevious_wallet_balance() {
        return previous_wallet_balance;
    }

    public void setPrevious_wallet_balance(String previous_wallet_balance) {
        this.previous_wallet_balance = previous_wallet_balance;
    }

    public String getCurrent_wallet_balance() {
        return current_wallet_balance;
    }

    public void setCurrent_wallet_balance(String current_wallet_balance) {
        this.current_wallet_balance = current_wallet_balance;
    }

    /**
     * Reads strings in exactly the order writeToParcel wrote them. A Parcel stores no field names,
     * so reordering one side alone shifts every later value into the wrong field. readString
     * returns null where null was written, so null fields survive the round trip.
     */
    protected CoinPkgPurchaseHistoryData(Parcel in) {
        _id = in.readString();
        name = in.readString();
        package_coins = in.readString();
        xp = in.readString();
        platform = in.readString();
        currency_code = in.readString();
        transaction_price = in.readString();
        vendor = in.readString();
        vendor_order_id = in.readString();
        order_status = in.readString();
        updated_at = in.readString();
        artist_first_name = in.readString();
        artist_last_name = in.readString();
        artist_photo = in.readString();
        previous_wallet_balance = in.readString();
        current_wallet_balance = in.readString();
    }

    /**
     * Writes the sixteen fields in declaration order. The flags argument is not used, since every
     * value is a plain string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(package_coins);
        dest.writeString(xp);
        dest.writeString(platform);
        dest.writeString(currency_code);
        dest.writeString(transaction_price);
        dest.writeString(vendor);
        dest.writeString(vendor_order_id);
        dest.writeString(order_status);
        dest.writeString(updated_at);
        dest.writeString(artist_first_name);
        dest.writeString(artist_last_name);
        dest.writeString(artist_photo);
        dest.writeString(previous_wallet_balance);
        dest.writeString(current_wallet_balance);
    }

    /**
     * Returns zero because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling. newArray only
     * allocates an array of the requested size, with every slot null.
     */
    public static final Creator<CoinPkgPurchaseHistoryData> CREATOR = new Creator<CoinPkgPurchaseHistoryData>() {
        @Override
        public CoinPkgPurchaseHistoryData createFromParcel(Parcel in) {
            return new CoinPkgPurchaseHistoryData(in);
        }

        @Override
        public CoinPkgPurchaseHistoryData[] newArray(int size) {
            return new CoinPkgPurchaseHistoryData[size];
        }
    };
}
