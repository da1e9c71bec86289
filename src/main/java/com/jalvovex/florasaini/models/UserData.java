/*
 * Holds a user's profile (identity, contact details, gender, picture, birth date, verification
 * flags and a list of FanBadges) and flattens it into a Parcel. The public no-arg constructor
 * leaves all fields null or false for callers that fill them in, while CREATOR rebuilds instances
 * through the protected Parcel constructor.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserData implements Parcelable {

    public String _id;
    public String email;
    public String first_name;
    public String last_name;
    public String identity;
    public String status;
    public String last_visited;
    public String mobile;
    public String gender;
    public String picture;
    public ArrayList<FanBadges> badges;
    public boolean email_verified;
    public boolean mobile_verified;
    public boolean profile_completed;
    public String dob;

    public UserData() {

    }

    protected UserData(Parcel in) {
        _id = in.readString();
        email = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        identity = in.readString();
        status = in.readString();
        last_visited = in.readString();
        mobile = in.readString();
        gender = in.readString();
        picture = in.readString();
        // Rebuilds the badge list with FanBadges.CREATOR; writeTypedList writes a count followed
        // by each item, and a null list is written as -1 and comes back as null rather than empty.
        badges = in.createTypedArrayList(FanBadges.CREATOR);
        // The three verification flags are read as bytes in the same order they were written, so
        // any value other than 0 reads as true.
        email_verified = in.readByte() != 0;
        mobile_verified = in.readByte() != 0;
        profile_completed = in.readByte() != 0;
        dob = in.readString();
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_id);
        parcel.writeString(email);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(identity);
        parcel.writeString(status);
        parcel.writeString(last_visited);
        parcel.writeString(mobile);
        parcel.writeString(gender);
        parcel.writeString(picture);
        parcel.writeTypedList(badges);
        parcel.writeByte((byte) (email_verified ? 1 : 0));
        parcel.writeByte((byte) (mobile_verified ? 1 : 0));
        parcel.writeByte((byte) (profile_completed ? 1 : 0));
        parcel.writeString(dob);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
