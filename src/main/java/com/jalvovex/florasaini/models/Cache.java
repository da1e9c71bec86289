/*
 * Holds the server's cache-miss flag and hash names from a wardrobe reply, mapped from snake_case
 * JSON by the SerializedName annotations, and parcels them in a fixed order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Server cache information sent with a wardrobe page.
 */
public class Cache implements Parcelable {

    /**
     * Boolean rather than boolean, so an absent cache_miss stays null.
     */
    @SerializedName("cache_miss")
    public Boolean cacheMiss;
    @SerializedName("hash_name")
    public String hashName;
    @SerializedName("hash_field")
    public String hashField;

    public Cache() {
    }

    protected Cache(Parcel in) {
        // readValue and writeValue carry the Boolean with a type tag, keeping null distinct from
        // true and false; the two strings follow in the same order as in writeToParcel.
        cacheMiss = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hashName = in.readString();
        hashField = in.readString();
    }

    public static final Creator<Cache> CREATOR = new Creator<Cache>() {
        @Override
        public Cache createFromParcel(Parcel in) {
            return new Cache(in);
        }

        @Override
        public Cache[] newArray(int size) {
            return new Cache[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cacheMiss);
        dest.writeString(hashName);
        dest.writeString(hashField);
    }
}
