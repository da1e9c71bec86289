/*
 * Describes shoutout settings (greeting and recording quotas with their coin amounts, an optional
 * charity donation and an embedded how-to Video) and parcels them field by field, nesting the
 * Video through its own Parcelable code.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Shoutout implements Parcelable{

    public String greeting_quota;
    public String greeting_coins;
    public String record_quota;
    public String record_coins;
    public boolean donate_to_charity;
    public String donate_charity_name;
    public Video how_to_video;

    protected Shoutout(Parcel in) {
        greeting_quota = in.readString();
        greeting_coins = in.readString();
        record_quota = in.readString();
        record_coins = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        donate_to_charity = in.readByte() != 0;
        donate_charity_name = in.readString();
        // Uses Video's class loader so the nested object can be rebuilt; a null how_to_video
        // written by writeParcelable reads back as null.
        how_to_video = in.readParcelable(Video.class.getClassLoader());
    }

    public static final Creator<Shoutout> CREATOR = new Creator<Shoutout>() {
        @Override
        public Shoutout createFromParcel(Parcel in) {
            return new Shoutout(in);
        }

        @Override
        public Shoutout[] newArray(int size) {
            return new Shoutout[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(greeting_quota);
        dest.writeString(greeting_coins);
        dest.writeString(record_quota);
        dest.writeString(record_coins);
        dest.writeByte((byte) (donate_to_charity ? 1 : 0));
        dest.writeString(donate_charity_name);
        dest.writeParcelable(how_to_video, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
