/*
 * Flat record of one greeting order with eighteen string fields covering ids, occasion, sender and
 * receiver, message, status dates and media links, passed between components as a Parcelable. The
 * public no-arg constructor lets callers fill fields directly. The Parcel constructor and
 * writeToParcel must keep exactly the same field order, because Parcel strings carry no names.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GreetingOrderDetail implements Parcelable {
    public String orderId;
    public String shoutoutId;
    public String occasionIconUrl;
    public String occasionName;
    public String occasionDate;
    public String greetingReceiver;
    public String relationship;
    public String message;
    public String greetingSender;
    public String paymentDate;
    public String pendingDate;
    public String receivedDate;
    public String declinedDate;
    public String greetingRcvdDate;
    public String declinedReason;
    public String thumbnailUrl;
    public String videoUrl;
    public String downloadUrl;

    /**
     * Leaves every field null until it is set; writeString accepts null and readString returns it
     * as null, so a partly filled instance survives a round trip.
     */
    public GreetingOrderDetail() {
    }

    /**
     * Reads strings by position, so a new field must go in at the same position here and in
     * writeToParcel, or later fields take each other's values.
     */
    protected GreetingOrderDetail(Parcel in) {
        orderId = in.readString();
        shoutoutId = in.readString();
        occasionIconUrl = in.readString();
        occasionName = in.readString();
        occasionDate = in.readString();
        greetingReceiver = in.readString();
        relationship = in.readString();
        message = in.readString();
        greetingSender = in.readString();
        paymentDate = in.readString();
        pendingDate = in.readString();
        receivedDate = in.readString();
        declinedDate = in.readString();
        greetingRcvdDate = in.readString();
        declinedReason = in.readString();
        thumbnailUrl = in.readString();
        videoUrl = in.readString();
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(shoutoutId);
        dest.writeString(occasionIconUrl);
        dest.writeString(occasionName);
        dest.writeString(occasionDate);
        dest.writeString(greetingReceiver);
        dest.writeString(relationship);
        dest.writeString(message);
        dest.writeString(greetingSender);
        dest.writeString(paymentDate);
        dest.writeString(pendingDate);
        dest.writeString(receivedDate);
        dest.writeString(declinedDate);
        dest.writeString(greetingRcvdDate);
        dest.writeString(declinedReason);
        dest.writeString(thumbnailUrl);
        dest.writeString(videoUrl);
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GreetingOrderDetail> CREATOR = new Creator<GreetingOrderDetail>() {
        @Override
        public GreetingOrderDetail createFromParcel(Parcel in) {
            return new GreetingOrderDetail(in);
        }

        @Override
        public GreetingOrderDetail[] newArray(int size) {
            return new GreetingOrderDetail[size];
        }
    };
}
