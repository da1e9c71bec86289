/*
 * Holds an artist's id, name parts, human-readable date and photo, and moves them through a
 * Parcel; the Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist of the artist config or of a live: name, photo and a human-readable date.
 */
public class Artist implements Parcelable {

    public String _id;
    public String first_name;
    public String last_name;
    public String date_diff_for_human;
    public Photo photo;

    public Artist() {
    }

    protected Artist(Parcel in) {
        _id = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        date_diff_for_human = in.readString();
        // photo may be null: writeParcelable then writes a null marker and this read returns null,
        // while Photo's class loader lets the Parcel rebuild the nested object.
        photo = in.readParcelable(Photo.class.getClassLoader());
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(date_diff_for_human);
        dest.writeParcelable(photo, flags);
    }
}
