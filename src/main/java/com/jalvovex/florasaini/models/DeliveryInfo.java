/*
 * Holds one order's delivery status and parcels it as a single string, which the Parcel
 * constructor reads back; a null status stays null.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delivery state of a wardrobe order.
 */
public class DeliveryInfo implements Parcelable {

    public String delivery_status;

    public DeliveryInfo() {
    }

    protected DeliveryInfo(Parcel in) {
        delivery_status = in.readString();
    }

    public static final Creator<DeliveryInfo> CREATOR = new Creator<DeliveryInfo>() {
        @Override
        public DeliveryInfo createFromParcel(Parcel in) {
            return new DeliveryInfo(in);
        }

        @Override
        public DeliveryInfo[] newArray(int size) {
            return new DeliveryInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any added field must be written here and read in the Parcel constructor at the same
        // position.
        dest.writeString(delivery_status);
    }
}
