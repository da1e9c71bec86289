/*
 * Same envelope shape as MenuBucket but with a BucketData2 payload; the Parcel layout is the
 * status code, the message, the data and then the error byte.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuBucket2 implements Parcelable{

    public int status_code;
    public String message;
    public BucketData2 data;
    public boolean error;

    protected MenuBucket2(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        // readParcelable picks the CREATOR from the class name that writeParcelable stored, and
        // the loader passed here only has to reach that class, so data is rebuilt as the type that
        // was written.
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

    public static final Creator<MenuBucket2> CREATOR = new Creator<MenuBucket2>() {
        @Override
        public MenuBucket2 createFromParcel(Parcel in) {
            return new MenuBucket2(in);
        }

        @Override
        public MenuBucket2[] newArray(int size) {
            return new MenuBucket2[size];
        }
    };
}
