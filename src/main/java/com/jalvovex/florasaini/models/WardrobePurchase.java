/*
 * Parcels a single text field, so the writer and the reader each handle exactly one string.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The purchase part of a wardrobe order reply: the wallet balance after the purchase.
 */
public class WardrobePurchase implements Parcelable {

    /**
     * Balance as text; a null written by writeString reads back as null, so check it before
     * parsing it into a number.
     */
    public String coins_after_txn;

    public WardrobePurchase() {
    }

    protected WardrobePurchase(Parcel in) {
        coins_after_txn = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, which reads back the one string
     * written.
     */
    public static final Creator<WardrobePurchase> CREATOR = new Creator<WardrobePurchase>() {
        @Override
        public WardrobePurchase createFromParcel(Parcel in) {
            return new WardrobePurchase(in);
        }

        @Override
        public WardrobePurchase[] newArray(int size) {
            return new WardrobePurchase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coins_after_txn);
    }
}
