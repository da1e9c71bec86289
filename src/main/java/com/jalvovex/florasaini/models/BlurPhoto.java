/*
 * Holds a landscape and a portrait string as a Parcelable pair, written in writeToParcel and read
 * back in the Parcel constructor in that order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BlurPhoto implements Parcelable {
    public static final Creator<BlurPhoto> CREATOR = new Creator<BlurPhoto>() {
        @Override
        public BlurPhoto createFromParcel(Parcel in) {
            return new BlurPhoto(in);
        }

        @Override
        public BlurPhoto[] newArray(int size) {
            return new BlurPhoto[size];
        }
    };
    public String landscape;
    public String portrait;

    protected BlurPhoto(Parcel in) {
        landscape = in.readString();
        portrait = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(landscape);
        dest.writeString(portrait);
    }
}
