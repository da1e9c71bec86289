/*
 * Holds five image variant strings filled by Gson from the JSON keys named on each field, with no
 * sizes kept. It moves them through a Parcel as five strings in the order xsmall, small, medium,
 * thumb, cover. The constructor must read them in exactly the order writeToParcel writes them,
 * since strings are read by position.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoPortrait implements Parcelable {

    @SerializedName(value = "xsmall")
    @Expose
    public String xsmall;

    @SerializedName(value = "small")
    @Expose
    public String small;

    @SerializedName(value = "medium")
    @Expose
    public String medium;

    @SerializedName(value = "thumb")
    @Expose
    public String thumb;

    @SerializedName(value = "cover")
    @Expose
    public String cover;

    /**
     * Null strings survive the round trip because Parcel string writes mark null themselves, so no
     * extra flag bytes are needed here, unlike the Integer sizes in Photo.
     */
    protected PhotoPortrait(Parcel in) {
        xsmall = in.readString();
        small = in.readString();
        medium = in.readString();
        thumb = in.readString();
        cover = in.readString();
    }

    public static final Creator<PhotoPortrait> CREATOR = new Creator<PhotoPortrait>() {
        @Override
        public PhotoPortrait createFromParcel(Parcel in) {
            return new PhotoPortrait(in);
        }

        @Override
        public PhotoPortrait[] newArray(int size) {
            return new PhotoPortrait[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xsmall);
        dest.writeString(small);
        dest.writeString(medium);
        dest.writeString(thumb);
        dest.writeString(cover);
    }
}
