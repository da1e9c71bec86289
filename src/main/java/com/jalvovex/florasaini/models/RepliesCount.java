/*
 * Holds one reply count that can move either as a Parcel holding a single int or through Java
 * serialization, since the class implements both interfaces.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RepliesCount implements Parcelable, Serializable {

    /**
     * A primitive int, so an instance from the no-arg constructor starts at 0.
     */
    public int replies;

    protected RepliesCount(Parcel in) {
        replies = in.readInt();
    }

    public RepliesCount() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single int written here is the one value the Parcel constructor reads back.
        dest.writeInt(replies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RepliesCount> CREATOR = new Creator<RepliesCount>() {
        @Override
        public RepliesCount createFromParcel(Parcel in) {
            return new RepliesCount(in);
        }

        @Override
        public RepliesCount[] newArray(int size) {
            return new RepliesCount[size];
        }
    };
}
