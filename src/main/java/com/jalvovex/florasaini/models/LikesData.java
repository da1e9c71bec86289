/*
 * Display data for a user who liked something: first name, last name and a picture string, carried
 * as three Parcel strings.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LikesData implements Parcelable {
    public String first_name;
    public String last_name;
    public String picture;

    /**
     * Reads first_name, last_name and picture in that fixed order; any of them may be null, since
     * readString returns null where writeString wrote null.
     */
    protected LikesData(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        picture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(picture);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LikesData> CREATOR = new Creator<LikesData>() {
        @Override
        public LikesData createFromParcel(Parcel in) {
            return new LikesData(in);
        }

        @Override
        public LikesData[] newArray(int size) {
            return new LikesData[size];
        }
    };
}
