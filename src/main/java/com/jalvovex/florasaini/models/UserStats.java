/*
 * Wraps a response envelope around a MetaIds payload with message, error flag and status code, and
 * parcels it with the nested payload written first.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserStats implements Parcelable {

    public MetaIds data;
    public String message;
    public boolean error;
    public int status_code;

    protected UserStats(Parcel in) {
        // Order here is parcelable, string, byte, int, unlike TopFanBean's envelope, so it must
        // mirror this class's own writeToParcel, not a sibling's.
        data = in.readParcelable(MetaIds.class.getClassLoader());
        message = in.readString();
        error = in.readByte() != 0;
        status_code = in.readInt();
    }

    public static final Creator<UserStats> CREATOR = new Creator<UserStats>() {
        @Override
        public UserStats createFromParcel(Parcel in) {
            return new UserStats(in);
        }

        @Override
        public UserStats[] newArray(int size) {
            return new UserStats[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(data, i);
        parcel.writeString(message);
        parcel.writeByte((byte) (error ? 1 : 0));
        parcel.writeInt(status_code);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
