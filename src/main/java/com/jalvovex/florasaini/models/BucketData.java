/*
 * Bundles a bucket's item list with artist info, paging data and a nested BucketContents so the
 * whole set can be parcelled. writeToParcel writes list, artist, paginate_data and contents in
 * that order, and the Parcel constructor reads them back in the same order. A nested ServerTime
 * type carries a single string through its own Parcel round trip.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketData implements Parcelable {
    public static final Creator<BucketData> CREATOR = new Creator<BucketData>() {
        @Override
        public BucketData createFromParcel(Parcel in) {
            return new BucketData(in);
        }

        @Override
        public BucketData[] newArray(int size) {
            return new BucketData[size];
        }
    };
    /**
     * Written as a typed list, so every element must be a BucketInnerContent; the constructor
     * rebuilds it with that class's CREATOR.
     */
    public ArrayList<BucketInnerContent> list;
    public ArtistInfo artist;
    public PaginateData paginate_data;
    public BucketContents contents;

    protected BucketData(Parcel in) {
        list = in.createTypedArrayList(BucketInnerContent.CREATOR);
        artist = in.readParcelable(ArtistInfo.class.getClassLoader());
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
        // Holds its own list and paging data, separate from the list and paginate_data fields of
        // this object.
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

    /**
     * Static nested class, so an instance can be created without an enclosing BucketData.
     * ist is carried as a single string.
     */
    public static class ServerTime implements Parcelable {
        public static final Creator<ServerTime> CREATOR = new Creator<ServerTime>() {
            @Override
            public ServerTime createFromParcel(Parcel in) {
                return new ServerTime(in);
            }

            @Override
            public ServerTime[] newArray(int size) {
                return new ServerTime[size];
            }
        };
        public String ist;

        /**
         * Reads the single string that writeToParcel writes.
         */
        protected ServerTime(Parcel in) {
            ist = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ist);
        }
    }
}
