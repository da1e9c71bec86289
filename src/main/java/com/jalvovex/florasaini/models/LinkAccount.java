/*
 * Four int values named email, google, facebook and twitter, parcelled in that order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkAccount implements Parcelable {
    public int email;
    public int google;
    public int facebook;
    public int twitter;

    /**
     * Reads the four ints in the order writeToParcel writes them; the CREATOR being declared
     * between the two methods has no effect on the Parcel layout.
     */
    protected LinkAccount(Parcel in) {
        email = in.readInt();
        google = in.readInt();
        facebook = in.readInt();
        twitter = in.readInt();
    }

    public static final Creator<LinkAccount> CREATOR = new Creator<LinkAccount>() {
        @Override
        public LinkAccount createFromParcel(Parcel in) {
            return new LinkAccount(in);
        }

        @Override
        public LinkAccount[] newArray(int size) {
            return new LinkAccount[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(email);
        dest.writeInt(google);
        dest.writeInt(facebook);
        dest.writeInt(twitter);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
