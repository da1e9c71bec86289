package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product image or video. For type "photo" url is the image; otherwise url is the video and
 * cover its still.
 */
public class Media implements Parcelable {

    public String type;
    public String url;
    public String cover;

    public Media() {
    }

    protected Media(Parcel in) {
        type = in.readString();
        url = in.readString();
        cover = in.readString();
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(cover);
    }
}
