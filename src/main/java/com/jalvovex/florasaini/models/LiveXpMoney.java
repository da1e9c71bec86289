/*
 * Pairs an XP count, held as a string, with an int id; the public empty constructor lets callers
 * set both fields before parcelling.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveXpMoney implements Parcelable{

    public String xpCount;
    public int xpMoneyId;

    public LiveXpMoney(){

    }

    protected LiveXpMoney(Parcel in) {
        // The count is read as a string before the id, matching writeToParcel; reversing the order
        // on either side would read the string's bytes as the id.
        xpCount = in.readString();
        xpMoneyId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xpCount);
        dest.writeInt(xpMoneyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveXpMoney> CREATOR = new Creator<LiveXpMoney>() {
        @Override
        public LiveXpMoney createFromParcel(Parcel in) {
            return new LiveXpMoney(in);
        }

        @Override
        public LiveXpMoney[] newArray(int size) {
            return new LiveXpMoney[size];
        }
    };
}
