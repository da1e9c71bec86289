/*
 * Bundles an identity, an activity tag and a numeric otp with either a phone number and code or an
 * email address, and passes the bundle between components as a Parcelable. Each public constructor
 * fills only one contact route and leaves the other route's fields null. The Parcel code still
 * writes and reads all five strings and the int in one fixed order, so null fields survive the
 * round trip.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileVerify implements Parcelable {
    public String identity;
    public String mobile_code;
    public String mobile;
    public String email;
    public String activity;
    /**
     * A primitive int keeps no leading zeros, so a code entered as 0123 is held as 123.
     */
    public int otp;

    public MobileVerify(String identity, String mobile_code, String mobile, String activity, int otp) {
        this.identity = identity;
        this.mobile_code = mobile_code;
        this.mobile = mobile;
        this.activity = activity;
        this.otp = otp;
    }

    /**
     * Email variant: mobile_code and mobile stay null.
     */
    public MobileVerify(String identity, String email, String activity, int otp) {
        this.identity = identity;
        this.email = email;
        this.activity = activity;
        this.otp = otp;
    }

    protected MobileVerify(Parcel in) {
        identity = in.readString();
        mobile_code = in.readString();
        mobile = in.readString();
        email = in.readString();
        activity = in.readString();
        otp = in.readInt();
    }

    public static final Creator<MobileVerify> CREATOR = new Creator<MobileVerify>() {
        @Override
        public MobileVerify createFromParcel(Parcel in) {
            return new MobileVerify(in);
        }

        @Override
        public MobileVerify[] newArray(int size) {
            return new MobileVerify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identity);
        dest.writeString(mobile_code);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(activity);
        dest.writeInt(otp);
    }
}
