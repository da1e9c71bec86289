/*
 * Carries one poll choice between Android components as a Parcel. writeToParcel writes id, label,
 * vote count and percentage, and the protected constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PollOption implements Parcelable {

    public long votes;
    public String label;
    public float votes_in_percentage;
    public String id;

    /**
     * Reads must mirror writeToParcel field for field and type for type; swapping the long and
     * float reads would misread every later value.
     */
    protected PollOption(Parcel in) {
        id = in.readString();
        label = in.readString();
        votes = in.readLong();
        votes_in_percentage = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeLong(votes);
        dest.writeFloat(votes_in_percentage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PollOption> CREATOR = new Creator<PollOption>() {
        @Override
        public PollOption createFromParcel(Parcel in) {
            return new PollOption(in);
        }

        @Override
        public PollOption[] newArray(int size) {
            return new PollOption[size];
        }
    };
}
