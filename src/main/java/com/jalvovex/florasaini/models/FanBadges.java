/*
 * Holds a fan badge's icon, level, name and status as strings and parcels them so the badge can
 * nest inside FansList; the Parcel constructor reads the four strings in the order writeToParcel
 * writes them.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fan badge of a user.
 */
public class FanBadges implements Parcelable {

    public String icon;
    public String level;
    public String name;
    public String status;

    public FanBadges() {
    }

    protected FanBadges(Parcel in) {
        icon = in.readString();
        level = in.readString();
        name = in.readString();
        status = in.readString();
    }

    public static final Creator<FanBadges> CREATOR = new Creator<FanBadges>() {
        @Override
        public FanBadges createFromParcel(Parcel in) {
            return new FanBadges(in);
        }

        @Override
        public FanBadges[] newArray(int size) {
            return new FanBadges[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is icon, level, name, status; reordering only this side would, for
        // example, read the level into icon.
        dest.writeString(icon);
        dest.writeString(level);
        dest.writeString(name);
        dest.writeString(status);
    }
}
