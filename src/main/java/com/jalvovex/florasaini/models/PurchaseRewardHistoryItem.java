/*
 * A reward grant record holding titles, a description, a reward type, a coin amount as an int, ids
 * and timestamps, plus an optional ArtistReward. The parcel code writes ten plain values and then
 * artist, and the protected constructor reads them back in the same order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseRewardHistoryItem implements Parcelable {
    public String updated_at;
    public String customer_id;
    public String artist_id;
    /**
     * A primitive int, so it is 0 when never set, unlike the string fields, which stay null.
     */
    public int coins;
    public String reward_type;
    public String created_at;
    public String _id;
    public String description;
    public String title;
    public String reward_title;

    public ArtistReward artist;

    public PurchaseRewardHistoryItem() {

    }

    /**
     * The read order mirrors writeToParcel. coins is read with readInt between the strings, so any
     * mismatch shifts every field after it.
     */
    protected PurchaseRewardHistoryItem(Parcel in) {
        created_at = in.readString();
        updated_at = in.readString();
        coins = in.readInt();
        artist_id = in.readString();
        title = in.readString();
        reward_title = in.readString();
        description = in.readString();
        reward_type = in.readString();
        _id = in.readString();
        customer_id = in.readString();
        // artist comes last and may be null.
        artist = in.readParcelable(ArtistReward.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeInt(coins);
        dest.writeString(artist_id);
        dest.writeString(title);
        dest.writeString(reward_title);
        dest.writeString(description);
        dest.writeString(reward_type);
        dest.writeString(_id);
        dest.writeString(customer_id);
        dest.writeParcelable(artist, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PurchaseRewardHistoryItem> CREATOR = new Creator<PurchaseRewardHistoryItem>() {
        @Override
        public PurchaseRewardHistoryItem createFromParcel(Parcel in) {
            return new PurchaseRewardHistoryItem(in);
        }

        @Override
        public PurchaseRewardHistoryItem[] newArray(int size) {
            return new PurchaseRewardHistoryItem[size];
        }
    };
}
