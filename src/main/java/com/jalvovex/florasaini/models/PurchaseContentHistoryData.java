/*
 * One page of purchase history, a typed list of PurchaseContentHistoryItem plus PaginateData,
 * parcelled in that order.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PurchaseContentHistoryData implements Parcelable{
    public ArrayList<PurchaseContentHistoryItem> list;

    public PaginateData paginate_data;


    protected PurchaseContentHistoryData(Parcel in) {
        // createTypedArrayList builds each element through PurchaseContentHistoryItem.CREATOR. It
        // returns null when writeTypedList was given a null list, and an empty list for an empty
        // one.
        list = in.createTypedArrayList(PurchaseContentHistoryItem.CREATOR);
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a count and then each element's fields without class names, which
        // is why reading needs the element's CREATOR.
        dest.writeTypedList(list);
        dest.writeParcelable(paginate_data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PurchaseContentHistoryData> CREATOR = new Creator<PurchaseContentHistoryData>() {
        @Override
        public PurchaseContentHistoryData createFromParcel(Parcel in) {
            return new PurchaseContentHistoryData(in);
        }

        @Override
        public PurchaseContentHistoryData[] newArray(int size) {
            return new PurchaseContentHistoryData[size];
        }
    };
}
