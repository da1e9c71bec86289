/*
 * Engagement counters for one item (likes, comments, shares, childrens, views), sent through a
 * Parcel as four ints followed by one long.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LikeCommentCount implements Parcelable {
    public int likes;
    public int comments;
    public int shares;
    public int childrens;
    public long views;

    /**
     * Reads in declared order, so the four int counts come first and views comes last with
     * readLong, matching the writeLong in writeToParcel.
     */
    protected LikeCommentCount(Parcel in) {
        likes = in.readInt();
        comments = in.readInt();
        shares = in.readInt();
        childrens = in.readInt();
        views = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(likes);
        dest.writeInt(comments);
        dest.writeInt(shares);
        dest.writeInt(childrens);
        dest.writeLong(views);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LikeCommentCount> CREATOR = new Creator<LikeCommentCount>() {
        @Override
        public LikeCommentCount createFromParcel(Parcel in) {
            return new LikeCommentCount(in);
        }

        @Override
        public LikeCommentCount[] newArray(int size) {
            return new LikeCommentCount[size];
        }
    };
}
