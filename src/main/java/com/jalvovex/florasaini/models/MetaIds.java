/*
 * Holds lists of content ids linked to the current user and rebuilds them from a Parcel. The
 * Parcel constructor and writeToParcel move six values in one fixed order: three string arrays, a
 * string, a string list and a string. A new field must go at the same position in both methods, or
 * every later value is read from the wrong slot.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MetaIds implements Parcelable {

    public String[] like_content_ids;
    public String[] purchase_content_ids;
    public String[] block_content_ids;
    public String purchase_stickers;
    public List<String> purchaseLiveIds;
    public String directline_room_id;

    protected MetaIds(Parcel in) {
        like_content_ids = in.createStringArray();
        purchase_content_ids = in.createStringArray();
        block_content_ids = in.createStringArray();
        purchase_stickers = in.readString();
        // createStringArrayList is the reader for writeStringList below, and a null list written
        // there comes back as null here.
        purchaseLiveIds = in.createStringArrayList();
        directline_room_id = in.readString();
    }

    public static final Creator<MetaIds> CREATOR = new Creator<MetaIds>() {
        @Override
        public MetaIds createFromParcel(Parcel in) {
            return new MetaIds(in);
        }

        @Override
        public MetaIds[] newArray(int size) {
            return new MetaIds[size];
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
    }
}
