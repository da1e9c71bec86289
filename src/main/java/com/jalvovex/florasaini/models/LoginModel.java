/*
 * Holds the same five response fields as Login but parcels them in another order: status_code,
 * message, data, error, then error_messages.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModel implements Parcelable {

    public int status_code;
    public String message;
    public ResponseData data;
    public boolean error;
    public String[] error_messages;

    /**
     * data is read with ResponseData's class loader so its nested CREATOR can be found;
     * error_messages comes last and is sized by createStringArray from the length that
     * writeStringArray stored.
     */
    protected LoginModel(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        data = in.readParcelable(ResponseData.class.getClassLoader());
        error = in.readByte() != 0;
        error_messages = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(message);
        dest.writeParcelable(data, flags);
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeStringArray(error_messages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };
}
