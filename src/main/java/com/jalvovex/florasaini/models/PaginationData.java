/*
 * Stores six primitive int paging counters and moves them through a Parcel as six consecutive
 * ints, in the same layout as PaginateData. Because every value is a primitive, there is no null
 * state and no flag byte for any field.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaginationData implements Parcelable {
    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public int from;
    public int to;

    /**
     * Each readInt consumes the next four bytes, so the order here must equal the writeInt order
     * below.
     */
    protected PaginationData(Parcel in) {
        total = in.readInt();
        per_page = in.readInt();
        current_page = in.readInt();
        last_page = in.readInt();
        from = in.readInt();
        to = in.readInt();
    }

    public static final Creator<PaginationData> CREATOR = new Creator<PaginationData>() {
        @Override
        public PaginationData createFromParcel(Parcel in) {
            return new PaginationData(in);
        }

        @Override
        public PaginationData[] newArray(int size) {
            return new PaginationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(per_page);
        dest.writeInt(current_page);
        dest.writeInt(last_page);
        dest.writeInt(from);
        dest.writeInt(to);
    }
}
