/*
 * Payload of a live response: an Artist written as a nested Parcelable and a block flag written as
 * one byte.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfo implements Parcelable {
    public Artist artist;
    public boolean block_status;

    protected LiveInfo(Parcel in) {
        // Artist is read first because writeToParcel writes it first; Artist's class loader lets
        // the Parcel find its CREATOR.
        artist = in.readParcelable(Artist.class.getClassLoader());
        block_status = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(artist, flags);
        dest.writeByte((byte) (block_status ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
