/*
 * Carries a fan-of-the-month entry and a leader board list of FansList items through Android
 * Parcels; the constructor reads fields in the same order writeToParcel writes them, and the
 * Creator relies on that to rebuild instances.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FansListResponse implements Parcelable {


    public FansList fan_of_the_month;
    public ArrayList<FansList> leader_board_users;

    protected FansListResponse(Parcel in) {
        fan_of_the_month = in.readParcelable(FansList.class.getClassLoader());
        // createTypedArrayList builds each element with FansList.CREATOR, matching writeTypedList
        // below; a null list written there reads back as null.
        leader_board_users = in.createTypedArrayList(FansList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fan_of_the_month, flags);
        dest.writeTypedList(leader_board_users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FansListResponse> CREATOR = new Creator<FansListResponse>() {
        @Override
        public FansListResponse createFromParcel(Parcel in) {
            return new FansListResponse(in);
        }

        @Override
        public FansListResponse[] newArray(int size) {
            return new FansListResponse[size];
        }
    };
}
