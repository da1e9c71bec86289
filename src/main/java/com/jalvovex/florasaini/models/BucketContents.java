/*
 * Wraps one page of bucket content items together with its paging data so the page can be
 * parcelled. writeToParcel writes the item list and then the PaginateData, and the Parcel
 * constructor reads them back in that order through CREATOR.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BucketContents implements Parcelable {
    public static final Creator<BucketContents> CREATOR = new Creator<BucketContents>() {
        @Override
        public BucketContents createFromParcel(Parcel in) {
            return new BucketContents(in);
        }

        @Override
        public BucketContents[] newArray(int size) {
            return new BucketContents[size];
        }
    };
    public ArrayList<BucketInnerContent> list;
    public PaginateData paginate_data;

    protected BucketContents(Parcel in) {
        // createTypedArrayList rebuilds each item with BucketInnerContent.CREATOR and returns null
        // when a null list was written.
        list = in.createTypedArrayList(BucketInnerContent.CREATOR);
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeParcelable(paginate_data, flags);
    }
}
