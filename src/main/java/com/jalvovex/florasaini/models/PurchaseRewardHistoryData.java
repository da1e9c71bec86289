/*
 * One page of reward history: a list of PurchaseRewardHistoryItem rebuilt through that item's
 * CREATOR, followed by PaginateData.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PurchaseRewardHistoryData implements Parcelable{
    public ArrayList<PurchaseRewardHistoryItem> list;

    public PaginateData paginate_data;


    protected PurchaseRewardHistoryData(Parcel in) {
        // Elements are rebuilt by PurchaseRewardHistoryItem.CREATOR because writeTypedList stores
        // no class names. A null list reads back as null and an empty one as empty.
        list = in.createTypedArrayList(PurchaseRewardHistoryItem.CREATOR);
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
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

    public static final Creator<PurchaseRewardHistoryData> CREATOR = new Creator<PurchaseRewardHistoryData>() {
        @Override
        public PurchaseRewardHistoryData createFromParcel(Parcel in) {
            return new PurchaseRewardHistoryData(in);
        }

        @Override
        public PurchaseRewardHistoryData[] newArray(int size) {
            return new PurchaseRewardHistoryData[size];
        }
    };
}
