/*
 * Response envelope for reward history: PurchaseRewardHistoryData plus a message, a status code
 * and an error flag, parcelled in that order with the flag stored as one byte.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseRewardHistory implements Parcelable {

    public PurchaseRewardHistoryData data;

    public String message;

    public int status_code;

    public boolean error;

    protected PurchaseRewardHistory(Parcel in) {
        // The nested page comes first; a null data written by writeParcelable reads back as null.
        data = in.readParcelable(PurchaseContentHistoryData.class.getClassLoader());
        message = in.readString();
        status_code = in.readInt();
        // A nonzero byte means true, matching the 1 or 0 written in writeToParcel.
        error = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
        dest.writeString(message);
        dest.writeInt(status_code);
        dest.writeByte((byte) (error ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PurchaseRewardHistory> CREATOR = new Creator<PurchaseRewardHistory>() {
        @Override
        public PurchaseRewardHistory createFromParcel(Parcel in) {
            return new PurchaseRewardHistory(in);
        }

        @Override
        public PurchaseRewardHistory[] newArray(int size) {
            return new PurchaseRewardHistory[size];
        }
    };
}
