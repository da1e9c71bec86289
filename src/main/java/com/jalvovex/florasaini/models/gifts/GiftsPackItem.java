/*
 * Parcels a gift as id, type, a nullable coin price and a nested Photo, in an order the reading
 * constructor repeats exactly.
 */
package com.jalvovex.florasaini.models.gifts;

import android.os.Parcel;
import android.os.Parcelable;
import com.jalvovex.florasaini.models.Photo;

/**
 * A gift or sticker with its price in coins and its image.
 */
public class GiftsPackItem implements Parcelable {

    public String _id;
    public String type;
    /**
     * Boxed, so an absent price stays null; unboxing it into an int, for example for a total,
     * throws NullPointerException when it is null.
     */
    public Integer coins;
    public Photo photo;

    public GiftsPackItem() {
    }

    protected GiftsPackItem(Parcel in) {
        _id = in.readString();
        type = in.readString();
        coins = (Integer) in.readValue(Integer.class.getClassLoader());
        // The Photo class loader lets the nested Photo be rebuilt; a null photo written by
        // writeParcelable reads back as null.
        photo = in.readParcelable(Photo.class.getClassLoader());
    }

    public static final Creator<GiftsPackItem> CREATOR = new Creator<GiftsPackItem>() {
        @Override
        public GiftsPackItem createFromParcel(Parcel in) {
            return new GiftsPackItem(in);
        }

        @Override
        public GiftsPackItem[] newArray(int size) {
            return new GiftsPackItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(type);
        dest.writeValue(coins);
        dest.writeParcelable(photo, flags);
    }
}
