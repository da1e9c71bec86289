/*
 * Wraps a server reply made of a status code, a message, an error flag and a NotificationData
 * payload. It is carried across a Parcel in a fixed order: int, string, nested parcelable, byte.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {
    public int status_code;
    public String message;
    public NotificationData data;
    public boolean error;

    protected Notification(Parcel in) {
        status_code = in.readInt();
        message = in.readString();
        // Uses the class loader of NotificationData so the nested object can be found when the
        // Parcel is unmarshalled, and a null data written below comes back as null.
        data = in.readParcelable(NotificationData.class.getClassLoader());
        error = in.readByte() != 0;
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status_code);
        dest.writeString(message);
        dest.writeParcelable(data, flags);
        dest.writeByte((byte) (error ? 1 : 0));
    }
}
