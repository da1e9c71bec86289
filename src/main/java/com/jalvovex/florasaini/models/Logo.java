/*
 * Fifteen string fields for a logo, named for the sizes xsmall, small, medium, thumb and cover,
 * most of them with a width and a height, and all of them parcelled as plain strings. Widths and
 * heights are strings as well, so callers have to convert them before doing any arithmetic.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Logo implements Parcelable {
    public String small;
    public String xsmall;
    public String small_width;
    public String xsmall_height;
    public String thumb;
    public String thumb_width;
    public String thumb_height;
    public String cover_height;
    public String medium;
    public String cover;
    public String cover_width;
    public String medium_height;
    public String medium_width;
    public String small_height;
    public String xsmall_width;

    /**
     * Reads fields in the mixed order writeToParcel uses rather than grouped by size; for example,
     * xsmall_height is the fourth string and xsmall_width is the fifteenth.
     */
    protected Logo(Parcel in) {
        small = in.readString();
        xsmall = in.readString();
        small_width = in.readString();
        xsmall_height = in.readString();
        thumb = in.readString();
        thumb_width = in.readString();
        thumb_height = in.readString();
        cover_height = in.readString();
        medium = in.readString();
        cover = in.readString();
        cover_width = in.readString();
        medium_height = in.readString();
        medium_width = in.readString();
        small_height = in.readString();
        xsmall_width = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each position is fixed, so a new field must go in at the same index in both methods; a
        // mismatch shifts every later value, and a width could land in a height field.
        dest.writeString(small);
        dest.writeString(xsmall);
        dest.writeString(small_width);
        dest.writeString(xsmall_height);
        dest.writeString(thumb);
        dest.writeString(thumb_width);
        dest.writeString(thumb_height);
        dest.writeString(cover_height);
        dest.writeString(medium);
        dest.writeString(cover);
        dest.writeString(cover_width);
        dest.writeString(medium_height);
        dest.writeString(medium_width);
        dest.writeString(small_height);
        dest.writeString(xsmall_width);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Logo> CREATOR = new Creator<Logo>() {
        @Override
        public Logo createFromParcel(Parcel in) {
            return new Logo(in);
        }

        @Override
        public Logo[] newArray(int size) {
            return new Logo[size];
        }
    };
}
