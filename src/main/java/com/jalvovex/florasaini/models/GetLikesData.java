/*
 * Bundles a page of like entries with its paging data so both can travel in one Parcel; the
 * constructor reads in the same order writeToParcel writes, list first and then paging data.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetLikesData implements Parcelable {
    public List<LikesInfo> list;
    public PaginationData paginate_data;

    protected GetLikesData(Parcel in) {
        list = in.createTypedArrayList(LikesInfo.CREATOR);
        // Passing PaginationData's class loader lets the Parcel find that Parcelable's CREATOR;
        // swapping this read with the list read would misalign every value that follows.
        paginate_data = in.readParcelable(PaginationData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeParcelable(paginate_data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetLikesData> CREATOR = new Creator<GetLikesData>() {
        @Override
        public GetLikesData createFromParcel(Parcel in) {
            return new GetLikesData(in);
        }

        @Override
        public GetLikesData[] newArray(int size) {
            return new GetLikesData[size];
        }
    };
}
