/*
 * Describes one language an artist supports: name, two codes, id and whether it is the default.
 * ArtistConfig parcels an array of these through this CREATOR. The Parcel constructor reads the
 * four strings and the flag in the order writeToParcel writes them.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Artist_languages implements Parcelable {
    public static final Creator<Artist_languages> CREATOR = new Creator<Artist_languages>() {
        @Override
        public Artist_languages createFromParcel(Parcel in) {
            return new Artist_languages(in);
        }

        @Override
        public Artist_languages[] newArray(int size) {
            return new Artist_languages[size];
        }
    };
    public String name;
    public String code_2;
    public String _id;
    public String code_3;
    public boolean is_default;

    protected Artist_languages(Parcel in) {
        name = in.readString();
        code_2 = in.readString();
        _id = in.readString();
        code_3 = in.readString();
        // The flag travels as a byte: 1 for true, 0 for false, and any non-zero byte reads back as
        // true.
        is_default = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code_2);
        dest.writeString(_id);
        dest.writeString(code_3);
        dest.writeByte((byte) (is_default ? 1 : 0));
    }

}
