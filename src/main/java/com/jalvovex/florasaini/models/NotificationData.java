/*
 * Holds one BucketInnerContent payload and passes it through a Parcel as a single nested
 * parcelable. Its round trip therefore depends on BucketInnerContent writing and reading its own
 * fields in matching order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationData implements Parcelable {

    public BucketInnerContent content;

    protected NotificationData(Parcel in) {
        content = in.readParcelable(BucketInnerContent.class.getClassLoader());
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on unchanged to the nested write.
        dest.writeParcelable(content, flags);
    }
}
