/*
 * Parcels a for-sale package as four strings followed by a nullable coin count, read back in the
 * same order.
 */
package com.jalvovex.florasaini.models.coinpackages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coin package offered for sale; price is the display price (e.g. "INR 99").
 */
public class InAppProductItem implements Parcelable {

    public String packageId;
    /**
     * Display text rather than a number, so any arithmetic on it needs separate parsing.
     */
    public String price;
    public String price_currency_code;
    public String type;
    public Integer coins;

    public InAppProductItem() {
    }

    protected InAppProductItem(Parcel in) {
        packageId = in.readString();
        price = in.readString();
        price_currency_code = in.readString();
        type = in.readString();
        // readValue pairs with writeValue, which records a type tag, so a missing coin count comes
        // back as null rather than 0.
        coins = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<InAppProductItem> CREATOR = new Creator<InAppProductItem>() {
        @Override
        public InAppProductItem createFromParcel(Parcel in) {
            return new InAppProductItem(in);
        }

        @Override
        public InAppProductItem[] newArray(int size) {
            return new InAppProductItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(price);
        dest.writeString(price_currency_code);
        dest.writeString(type);
        // writeInt could not carry null; writeValue keeps null and 0 apart.
        dest.writeValue(coins);
    }
}
