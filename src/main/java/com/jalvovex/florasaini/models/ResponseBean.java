/*
 * Parcelable holder of a status reply, written as an int status_code, a string message and an
 * error byte, in that order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <b>Description</b>:Bean object to store returned response from Server
 */
public class ResponseBean implements Parcelable {

    public int     status_code;
    public String  message;
    /**
     * error is primitive, so there is no null state; writeToParcel stores 1 or 0, and any nonzero
     * byte reads back as true.
     */
    public boolean error;

    /**
     * The only constructor reads from a Parcel, so instances come from CREATOR or from
     * reflection-based parsers.
     */
    protected ResponseBean(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        error = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(message);
        dest.writeByte((byte) (error ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
        @Override
        public ResponseBean createFromParcel(Parcel in) {
            return new ResponseBean(in);
        }

        @Override
        public ResponseBean[] newArray(int size) {
            return new ResponseBean[size];
        }
    };

}
