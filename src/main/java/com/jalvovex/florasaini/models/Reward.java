/*
 * Holds one reward entry (title, description, type, coin count and id) and flattens it into an
 * Android Parcel so it can travel between components; writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Reward implements Parcelable{

    public String title;
    public String description;
    public String reward_type;
    public int coins;
    public String _id;

    public Reward() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; coins is the only int, so moving
     * it would misalign every later read.
     */
    public Reward(Parcel parcel) {
        title = parcel.readString();
        description = parcel.readString();
        reward_type = parcel.readString();
        coins = parcel.readInt();
        _id = parcel.readString();
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel parcel) {
            return new Reward(parcel);
        }

        @Override
        public Reward[] newArray(int i) {
            return new Reward[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(reward_type);
        parcel.writeInt(coins);
        parcel.writeString(_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
