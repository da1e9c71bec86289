/*
 * Response envelope around PurchaseContentHistoryData, parcelled as data, message, status_code and
 * error, in that order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseContentHistory implements Parcelable {

    public PurchaseContentHistoryData data;

    public String message;

    public int status_code;

    public boolean error;

    protected PurchaseContentHistory(Parcel in) {
        // The nested data goes first, rebuilt through its own CREATOR found via the class loader;
        // a null written there reads back as null.
        data = in.readParcelable(PurchaseContentHistoryData.class.getClassLoader());
        message = in.readString();
        status_code = in.readInt();
        // The boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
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

    public static final Creator<PurchaseContentHistory> CREATOR = new Creator<PurchaseContentHistory>() {
        @Override
        public PurchaseContentHistory createFromParcel(Parcel in) {
            return new PurchaseContentHistory(in);
        }

        @Override
        public PurchaseContentHistory[] newArray(int size) {
            return new PurchaseContentHistory[size];
        }
    };
}
