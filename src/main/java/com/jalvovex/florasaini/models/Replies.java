/*
 * Wraps a list of CommentList entries so that a set of comment replies can travel in a Parcel; the
 * list is the only value written and read.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Replies implements Parcelable {

    public ArrayList<CommentList> list;

    protected Replies(Parcel in) {
        // Each element comes back through CommentList.CREATOR, and a null list reads back as null.
        list = in.createTypedArrayList(CommentList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Replies> CREATOR = new Creator<Replies>() {
        @Override
        public Replies createFromParcel(Parcel in) {
            return new Replies(in);
        }

        @Override
        public Replies[] newArray(int size) {
            return new Replies[size];
        }
    };
}
