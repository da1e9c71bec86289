/*
 * Carries a reward program's name, description, triggering event and coin amounts, all kept as
 * strings, and moves them through an Android Parcel via CREATOR, which calls the protected
 * constructor.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardProgram implements Parcelable{

    public String referrer_coins;
    public String coins;
    public String name;
    public String description;
    public String event;
    public String referral_coins;

    /**
     * The only constructor, so code outside the package and subclasses gets instances through
     * CREATOR; the six reads mirror writeToParcel one to one, and a null string written there
     * comes back as null here.
     */
    protected RewardProgram(Parcel in) {
        referrer_coins = in.readString();
        coins = in.readString();
        name = in.readString();
        description = in.readString();
        event = in.readString();
        referral_coins = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referrer_coins);
        dest.writeString(coins);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(event);
        dest.writeString(referral_coins);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardProgram> CREATOR = new Creator<RewardProgram>() {
        @Override
        public RewardProgram createFromParcel(Parcel in) {
            return new RewardProgram(in);
        }

        @Override
        public RewardProgram[] newArray(int size) {
            return new RewardProgram[size];
        }
    };
}
