/*
 * Content entry with an id, a type string and two optional image objects, made Parcelable so it
 * can travel in Intents or Bundles. The parcel order is _id, type, photo and then photo_portrait,
 * in both directions.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseContentData implements Parcelable {
    public PhotoPortrait photo_portrait;
    public Photo photo;
    public String type;
    public String _id;

    /**
     * Leaves all four fields null.
     */
    public PurchaseContentData() {

    }

    protected PurchaseContentData(Parcel in) {
        _id = in.readString();
        type = in.readString();
        // readParcelable needs Photo's class loader to find its CREATOR; a null photo written by
        // writeParcelable comes back as null.
        photo = in.readParcelable(Photo.class.getClassLoader());
        photo_portrait = in.readParcelable(PhotoPortrait.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(type);
        dest.writeParcelable(photo, flags);
        dest.writeParcelable(photo_portrait, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PurchaseContentData> CREATOR = new Creator<PurchaseContentData>() {
        @Override
        public PurchaseContentData createFromParcel(Parcel in) {
            return new PurchaseContentData(in);
        }

        @Override
        public PurchaseContentData[] newArray(int size) {
            return new PurchaseContentData[size];
        }
    };
}
