/*
 * Parcels no data: writeToParcel writes nothing and the reading constructor reads nothing, which
 * keeps the two in step. A field added later must be written and read in both methods, at the same
 * position.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Watermark settings of the artist config; the app reads none of them.
 */
public class Watermark implements Parcelable {


    public Watermark() {
    }

    protected Watermark(Parcel in) {
    }

    public static final Creator<Watermark> CREATOR = new Creator<Watermark>() {
        @Override
        public Watermark createFromParcel(Parcel in) {
            return new Watermark(in);
        }

        @Override
        public Watermark[] newArray(int size) {
            return new Watermark[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
