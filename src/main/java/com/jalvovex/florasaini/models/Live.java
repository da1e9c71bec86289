/*
 * Response envelope for a live feature: status code, message, error flag, an array of error
 * message strings and a LiveInfo payload. The fields are declared with data before error_messages,
 * but the Parcel order set by writeToParcel is what the constructor has to follow.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Live implements Parcelable {
    public int status_code;
    public String message;
    public boolean error;
    public LiveInfo data;
    public String[] error_messages;

    /**
     * Order is status_code, message, error byte, error_messages, data, exactly as writeToParcel
     * writes.
     * A null array from writeStringArray reads back as null.
     */
    protected Live(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        error = in.readByte() != 0;
        error_messages = in.createStringArray();
        data = in.readParcelable(LiveInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(message);
        dest.writeByte((byte) (error ? 1 : 0));
        // writeStringArray stores the array length before the strings, so the createStringArray
        // call in the constructor can size the array from it.
        dest.writeStringArray(error_messages);
        // The nested LiveInfo is written last; it carries its own Artist and block flag through
        // LiveInfo.writeToParcel.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Live> CREATOR = new Creator<Live>() {
        @Override
        public Live createFromParcel(Parcel in) {
            return new Live(in);
        }

        @Override
        public Live[] newArray(int size) {
            return new Live[size];
        }
    };
}
