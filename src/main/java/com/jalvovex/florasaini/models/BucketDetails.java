/*
 * Carries one bucket's id, code, name, caption, status and photo across a Parcel so fragments can
 * rebuild it from their arguments; the Parcel constructor reads the five strings and then the
 * photo in the order writeToParcel writes them.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bucket (menu entry / tab). Passed to the bucket fragments in their argument Bundles.
 */
public class BucketDetails implements Parcelable {

    public String _id;
    public String code;
    public String name;
    public String caption;
    public String status;
    public Photo photo;

    public BucketDetails() {
    }

    protected BucketDetails(Parcel in) {
        _id = in.readString();
        code = in.readString();
        name = in.readString();
        caption = in.readString();
        status = in.readString();
        // A null photo round-trips as null; the Photo class loader lets the Parcel build the
        // nested object.
        photo = in.readParcelable(Photo.class.getClassLoader());
    }

    public static final Creator<BucketDetails> CREATOR = new Creator<BucketDetails>() {
        @Override
        public BucketDetails createFromParcel(Parcel in) {
            return new BucketDetails(in);
        }

        @Override
        public BucketDetails[] newArray(int size) {
            return new BucketDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString keeps null as null, so a field the API left out reads back null, not as an
        // empty string.
        dest.writeString(_id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeString(status);
        dest.writeParcelable(photo, flags);
    }
}
