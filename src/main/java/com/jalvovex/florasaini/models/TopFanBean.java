/*
 * Wraps a top-fans response envelope (status code, message, error flag and a FansListResponse
 * payload) and parcels it in the order int, string, nested parcelable, byte.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TopFanBean implements Parcelable {

    public int status_code;
    public String message;
    public FansListResponse data;
    public boolean error;

    protected TopFanBean(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        // FansListResponse's class loader lets the nested payload be rebuilt; the read order must
        // stay int, string, parcelable, byte to match writeToParcel.
        data = in.readParcelable(FansListResponse.class.getClassLoader());
        error = in.readByte() != 0;
    }

    public static final Creator<TopFanBean> CREATOR = new Creator<TopFanBean>() {
        @Override
        public TopFanBean createFromParcel(Parcel in) {
            return new TopFanBean(in);
        }

        @Override
        public TopFanBean[] newArray(int size) {
            return new TopFanBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(status_code);
        parcel.writeString(message);
        parcel.writeParcelable(data, i);
        parcel.writeByte((byte) (error ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
