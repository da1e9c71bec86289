/*
 * Generic status reply made of a status code, a message and an error flag, which can be passed
 * through a Parcel.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Likes implements Parcelable {
    public int status_code;
    public String message;
    public boolean error;

    protected Likes(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        // The flag is stored as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        error = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(message);
        dest.writeByte((byte) (error ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Likes> CREATOR = new Creator<Likes>() {
        @Override
        public Likes createFromParcel(Parcel in) {
            return new Likes(in);
        }

        @Override
        public Likes[] newArray(int size) {
            return new Likes[size];
        }
    };
}
