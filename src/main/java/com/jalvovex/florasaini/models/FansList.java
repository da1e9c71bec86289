/*
 * Holds a leaderboard fan's id, names, picture, identity and badge, and parcels them as five
 * strings followed by the badge, which the Parcel constructor reads back in the same order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fan in the leaderboard, with the badge whose icon is shown next to the name.
 */
public class FansList implements Parcelable {

    public String _id;
    public String first_name;
    public String last_name;
    public String picture;
    public String identity;
    public FanBadges badge;

    public FansList() {
    }

    protected FansList(Parcel in) {
        _id = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        picture = in.readString();
        identity = in.readString();
        // The badge is rebuilt through FanBadges' loader and CREATOR; a fan written with no badge
        // reads back a null badge.
        badge = in.readParcelable(FanBadges.class.getClassLoader());
    }

    public static final Creator<FansList> CREATOR = new Creator<FansList>() {
        @Override
        public FansList createFromParcel(Parcel in) {
            return new FansList(in);
        }

        @Override
        public FansList[] newArray(int size) {
            return new FansList[size];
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
        dest.writeString(picture);
        dest.writeString(identity);
        // flags are passed on so the nested badge is written under the same Parcelable write flags
        // as this fan.
        dest.writeParcelable(badge, flags);
    }
}
