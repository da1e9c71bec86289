/*
 * A single purchase record: ids for the customer, the artist and the purchased entity, coin counts
 * before and after, timestamps, and optional nested content or gift objects. writeToParcel and the
 * protected constructor move eleven strings and then the two nested parcelables in one fixed
 * order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvovex.florasaini.models.gifts.GiftsPackItem;

public class PurchaseContentHistoryItem implements Parcelable {
    public String updated_at;
    public String customer_id;
    public String artist_id;
    /**
     * The coin values are strings, so comparing or subtracting them, for example a before value of
     * "100" and an after value of "80" giving a difference of 20, needs parsing first.
     */
    public String coins_after_purchase;
    public String coins;
    public String created_at;
    public String _id;
    public String coins_before_purchase;
    public String entity_id;
    public String entity;
    public BucketInnerContent content;
    public GiftsPackItem gift;

    public ArtistReward artist;

    public String available_coins;


    /**
     * Lets instances exist without a Parcel, with every field null.
     */
    public PurchaseContentHistoryItem() {

    }

    /**
     * The read order must match writeToParcel exactly. Fields here follow a different order from
     * their declarations, so a new field must go in at the same position on both sides.
     */
    protected PurchaseContentHistoryItem(Parcel in) {
        created_at = in.readString();
        updated_at = in.readString();
        available_coins = in.readString();
        coins = in.readString();
        artist_id = in.readString();
        _id = in.readString();
        entity = in.readString();
        entity_id = in.readString();
        customer_id = in.readString();
        coins_before_purchase = in.readString();
        coins_after_purchase = in.readString();
        // content and gift each arrive with the class name written by writeParcelable, and either
        // one may be null.
        content = in.readParcelable(BucketInnerContent.class.getClassLoader());
        gift = in.readParcelable(GiftsPackItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(available_coins);
        dest.writeString(coins);
        dest.writeString(artist_id);
        dest.writeString(_id);
        dest.writeString(entity);
        dest.writeString(entity_id);
        dest.writeString(customer_id);
        dest.writeString(coins_before_purchase);
        dest.writeString(coins_after_purchase);
        dest.writeParcelable(content, flags);
        dest.writeParcelable(gift, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PurchaseContentHistoryItem> CREATOR = new Creator<PurchaseContentHistoryItem>() {
        @Override
        public PurchaseContentHistoryItem createFromParcel(Parcel in) {
            return new PurchaseContentHistoryItem(in);
        }

        @Override
        public PurchaseContentHistoryItem[] newArray(int size) {
            return new PurchaseContentHistoryItem[size];
        }
    };
}
