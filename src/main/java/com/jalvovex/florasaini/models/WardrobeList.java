/*
 * Carries a wardrobe product or order row between screens as a Parcelable. The reading constructor
 * must consume fields in exactly the order writeToParcel emits them. The nested product is
 * parcelled through this same CREATOR, so an order row carries its product one level down.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A wardrobe product, or an order row (then product holds the ordered product and
 * delivery_info its delivery). coins is a whole number as text; outofstock is "yes" or "no".
 */
public class WardrobeList implements Parcelable {

    public String _id;
    public String name;
    public String description;
    /**
     * Whole number held as text; Integer.parseInt throws NumberFormatException on null or
     * non-digit text, so guard the parse before doing sums.
     */
    public String coins;
    public String outofstock;
    public String created_at;
    public List<Media> media;
    /**
     * Set on order rows and null on a plain product; a null survives parcelling because
     * writeParcelable writes a null marker.
     */
    public WardrobeList product;
    public DeliveryInfo delivery_info;

    public WardrobeList() {
    }

    protected WardrobeList(Parcel in) {
        _id = in.readString();
        name = in.readString();
        description = in.readString();
        coins = in.readString();
        outofstock = in.readString();
        created_at = in.readString();
        media = in.createTypedArrayList(Media.CREATOR);
        product = in.readParcelable(WardrobeList.class.getClassLoader());
        delivery_info = in.readParcelable(DeliveryInfo.class.getClassLoader());
    }

    public static final Creator<WardrobeList> CREATOR = new Creator<WardrobeList>() {
        @Override
        public WardrobeList createFromParcel(Parcel in) {
            return new WardrobeList(in);
        }

        @Override
        public WardrobeList[] newArray(int size) {
            return new WardrobeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(coins);
        dest.writeString(outofstock);
        dest.writeString(created_at);
        dest.writeTypedList(media);
        dest.writeParcelable(product, flags);
        dest.writeParcelable(delivery_info, flags);
    }
}
