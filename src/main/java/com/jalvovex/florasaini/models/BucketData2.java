/*
 * Has the same shape and Parcel order as BucketData (list, artist, paginate_data, contents),
 * except that list holds BucketDetails items. Because each element is rebuilt with
 * BucketDetails.CREATOR, a Parcel written by one of the two classes cannot be read as the other.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketData2 implements Parcelable {
    public static final Creator<BucketData2> CREATOR = new Creator<BucketData2>() {
        @Override
        public BucketData2 createFromParcel(Parcel in) {
            return new BucketData2(in);
        }

        @Override
        public BucketData2[] newArray(int size) {
            return new BucketData2[size];
        }
    };
    public ArrayList<BucketDetails> list;
    public ArtistInfo artist;
    public PaginateData paginate_data;
    public BucketContents contents;

    protected BucketData2(Parcel in) {
        // The element CREATOR here is BucketDetails.CREATOR, which is the one difference from
        // BucketData's constructor; the remaining reads follow the write order below.
        list = in.createTypedArrayList(BucketDetails.CREATOR);
        artist = in.readParcelable(ArtistInfo.class.getClassLoader());
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
        contents = in.readParcelable(BucketContents.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(paginate_data, flags);
        dest.writeParcelable(contents, flags);
    }
}
