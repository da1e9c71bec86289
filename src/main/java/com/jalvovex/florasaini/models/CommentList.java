/*
 * Holds a comment or reply with its text, author name, date text, type, status and author kinds,
 * plus the author's UserData and a RepliesCount stats object, and parcels them so the row can
 * travel in an Intent or Bundle. The Parcel constructor reads the eight strings and then the two
 * nested objects in the order writeToParcel writes them, so changing either order alone shifts
 * every later field.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment or reply row. replied_by / commented_by name the author kind (e.g. "artist").
 */
public class CommentList implements Parcelable {

    public String _id;
    public String comment;
    public String customer_name;
    public String date_diff_for_human;
    public String type;
    public String status;
    public String replied_by;
    public String commented_by;
    public UserData user;
    public RepliesCount stats;

    public CommentList() {
    }

    protected CommentList(Parcel in) {
        _id = in.readString();
        comment = in.readString();
        customer_name = in.readString();
        date_diff_for_human = in.readString();
        type = in.readString();
        status = in.readString();
        replied_by = in.readString();
        commented_by = in.readString();
        // user and stats may each be null; writeParcelable records that and readParcelable returns
        // null here, using each class's loader to rebuild the nested object.
        user = in.readParcelable(UserData.class.getClassLoader());
        stats = in.readParcelable(RepliesCount.class.getClassLoader());
    }

    public static final Creator<CommentList> CREATOR = new Creator<CommentList>() {
        @Override
        public CommentList createFromParcel(Parcel in) {
            return new CommentList(in);
        }

        @Override
        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(comment);
        dest.writeString(customer_name);
        dest.writeString(date_diff_for_human);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(replied_by);
        dest.writeString(commented_by);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(stats, flags);
    }
}
