/*
 * Wraps one LikesData customer so like entries can be parcelled on their own or as elements of the
 * list in GetLikesData.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LikesInfo implements Parcelable {
    public LikesData customer;

    public LikesInfo() {
    }

    public LikesInfo(Parcel in) {
        // The nested read uses LikesData's class loader to find its CREATOR; a null customer
        // written by writeParcelable reads back as null.
        customer = in.readParcelable(LikesData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(customer, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LikesInfo> CREATOR = new Creator<LikesInfo>() {
        @Override
        public LikesInfo createFromParcel(Parcel in) {
            return new LikesInfo(in);
        }

        @Override
        public LikesInfo[] newArray(int size) {
            return new LikesInfo[size];
        }
    };
}
