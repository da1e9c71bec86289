/*
 * Groups a wardrobe page (cache info, a list of WardrobeList items, pagination data, purchase
 * details and delivery info) and flattens it into a Parcel by delegating each part to that type's
 * own Parcelable code.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WardrobeData implements Parcelable {

    public Cache cache;
    public List<WardrobeList> lists;
    public PaginateData paginate_data;
    public WardrobePurchase purchase;
    public DeliveryInfo delivery_info;

    protected WardrobeData(Parcel in) {
        cache = in.readParcelable(Cache.class.getClassLoader());
        // The list uses WardrobeList.CREATOR directly, while single objects use readParcelable
        // with their class loader; a null object or null list is written so that it reads back as
        // null.
        lists = in.createTypedArrayList(WardrobeList.CREATOR);
        paginate_data = in.readParcelable(PaginateData.class.getClassLoader());
        purchase = in.readParcelable(WardrobePurchase.class.getClassLoader());
        delivery_info = in.readParcelable(DeliveryInfo.class.getClassLoader());
    }

    public static final Creator<WardrobeData> CREATOR = new Creator<WardrobeData>() {
        @Override
        public WardrobeData createFromParcel(Parcel in) {
            return new WardrobeData(in);
        }

        @Override
        public WardrobeData[] newArray(int size) {
            return new WardrobeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(cache, i);
        parcel.writeTypedList(lists);
        parcel.writeParcelable(paginate_data, i);
        parcel.writeParcelable(purchase, i);
        parcel.writeParcelable(delivery_info, i);
    }
}
