/*
 * A Parcelable with no fields, so it crosses a Parcel as an empty record: the Parcel constructor
 * reads nothing and writeToParcel writes nothing.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Artist block of a bucket page; the app reads none of its values.
 */
public class ArtistInfo implements Parcelable {


    public ArtistInfo() {
    }

    protected ArtistInfo(Parcel in) {
    }

    public static final Creator<ArtistInfo> CREATOR = new Creator<ArtistInfo>() {
        @Override
        public ArtistInfo createFromParcel(Parcel in) {
            return new ArtistInfo(in);
        }

        @Override
        public ArtistInfo[] newArray(int size) {
            return new ArtistInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added to this class must be written here and read back in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
