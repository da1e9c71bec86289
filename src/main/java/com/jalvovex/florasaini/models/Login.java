/*
 * Login response envelope holding a status code, a message, error strings, a ResponseData payload
 * and an error flag, which can be passed between components in a Parcel.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Login implements Parcelable {
    public int status_code;
    public String message;
    public String[] error_messages;
    public ResponseData data;
    public boolean error;

    /**
     * Field order here is status_code, message, error_messages, data, error, the same as
     * writeToParcel; LoginModel parcels the same fields in a different order, so one class's
     * CREATOR cannot read the other's parcel.
     */
    protected Login(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        error_messages = in.createStringArray();
        data = in.readParcelable(ResponseData.class.getClassLoader());
        error = in.readByte() != 0;
    }

    public static final Creator<Login> CREATOR = new Creator<Login>() {
        @Override
        public Login createFromParcel(Parcel in) {
            return new Login(in);
        }

        @Override
        public Login[] newArray(int size) {
            return new Login[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(message);
        dest.writeStringArray(error_messages);
        dest.writeParcelable(data, flags);
        dest.writeByte((byte) (error ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
