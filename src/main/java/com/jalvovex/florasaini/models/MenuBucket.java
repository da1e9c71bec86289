/*
 * Response envelope with a BucketData payload, parcelled as the status code, the message, the
 * nested data and then the error flag byte.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuBucket implements Parcelable {
    public int status_code;
    public String message;
    public BucketData data;
    public boolean error;

    protected MenuBucket(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        // BucketData's class loader lets the Parcel find its CREATOR; a null data value written by
        // writeParcelable reads back as null.
        data = in.readParcelable(BucketData.class.getClassLoader());
        error = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(message);
        dest.writeParcelable(data, flags);
        dest.writeByte((byte) (error ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuBucket> CREATOR = new Creator<MenuBucket>() {
        @Override
        public MenuBucket createFromParcel(Parcel in) {
            return new MenuBucket(in);
        }

        @Override
        public MenuBucket[] newArray(int size) {
            return new MenuBucket[size];
        }
    };
}
