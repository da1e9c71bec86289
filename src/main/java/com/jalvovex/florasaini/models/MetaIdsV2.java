/*
 * Repeats the MetaIds field set and adds a typed list of purchase records and a policy version
 * string. The first six parcel values keep the same order as in MetaIds. The two extra values
 * follow directly after directline_room_id, in both the Parcel constructor and writeToParcel, and
 * the two methods must stay in step.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MetaIdsV2 implements Parcelable {

    public String[] like_content_ids;
    public String[] purchase_content_ids;
    public String[] block_content_ids;
    public String purchase_stickers;
    public List<String> purchaseLiveIds;
    public String directline_room_id;
    public ArrayList<PurchaseContentData> purchase_content_data;
    public String accepted_customer_acceptance_policy_version;

    protected MetaIdsV2(Parcel in) {
        like_content_ids = in.createStringArray();
        purchase_content_ids = in.createStringArray();
        block_content_ids = in.createStringArray();
        purchase_stickers = in.readString();
        purchaseLiveIds = in.createStringArrayList();
        directline_room_id = in.readString();
        // Each element is rebuilt through PurchaseContentData.CREATOR, so that class must write
        // and read its own fields in matching order for this list to survive the round trip.
        purchase_content_data = in.createTypedArrayList(PurchaseContentData.CREATOR);
        accepted_customer_acceptance_policy_version = in.readString();
    }

    public static final Creator<MetaIdsV2> CREATOR = new Creator<MetaIdsV2>() {
        @Override
        public MetaIdsV2 createFromParcel(Parcel in) {
            return new MetaIdsV2(in);
        }

        @Override
        public MetaIdsV2[] newArray(int size) {
            return new MetaIdsV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(like_content_ids);
        dest.writeStringArray(purchase_content_ids);
        dest.writeStringArray(block_content_ids);
        dest.writeString(purchase_stickers);
        dest.writeStringList(purchaseLiveIds);
        dest.writeString(directline_room_id);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel, and createTypedArrayList above reads them back in that order.
        dest.writeTypedList(purchase_content_data);
        dest.writeString(accepted_customer_acceptance_policy_version);
    }
}
