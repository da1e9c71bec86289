/*
 * Same response envelope as UserStats but around a MetaIdsV2 payload: data, message, error flag
 * and status code travel through a Parcel in that order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserStatsV2 implements Parcelable {

    public MetaIdsV2 data;
    public String message;
    public boolean error;
    public int status_code;

    protected UserStatsV2(Parcel in) {
        data = in.readParcelable(MetaIds.class.getClassLoader());
        message = in.readString();
        error = in.readByte() != 0;
        status_code = in.readInt();
    }

    public static final Creator<UserStatsV2> CREATOR = new Creator<UserStatsV2>() {
        @Override
        public UserStatsV2 createFromParcel(Parcel in) {
            return new UserStatsV2(in);
        }

        @Override
        public UserStatsV2[] newArray(int size) {
            return new UserStatsV2[size];
        }
    };

    /**
     * Writes the nested payload first with the caller's flags passed on, then the scalar fields,
     * matching the constructor's read sequence step for step.
     */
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
