/*
 * Carries a reward's artist summary (first name, last name, id and a cover Photo) so it can be
 * parcelled between Android components. writeToParcel writes the three strings and then the Photo,
 * and the Parcel constructor reads them in that same order through CREATOR.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ArtistReward implements Parcelable {
    public static final Creator<ArtistReward> CREATOR = new Creator<ArtistReward>() {
        @Override
        public ArtistReward createFromParcel(Parcel in) {
            return new ArtistReward(in);
        }

        @Override
        public ArtistReward[] newArray(int size) {
            return new ArtistReward[size];
        }
    };
    public String first_name;
    public String last_name;
    public String _id;
    public Photo cover;

    protected ArtistReward(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        _id = in.readString();
        // A null cover written as a null marker comes back here as null.
        cover = in.readParcelable(Photo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(_id);
        dest.writeParcelable(cover, flags);
    }
}
