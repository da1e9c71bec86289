/*
 * Models a private video call request with its customer and artist, gives RecyclerView's DiffUtil
 * the rules for comparing two versions of a request, and parcels the request for other screens.
 * The Parcel constructor reads twelve strings and then the two Person objects in the order
 * writeToParcel writes them, and Person does the same with its id and name.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.DiffUtil;

/**
 * A private video call request: who, when (date, time, slot, scheduled start and end) and its
 * status. Passed to the call and feedback screens as a Parcelable extra.
 */
public class ContentDetailsPojo implements Parcelable {

    public String _id;
    public String artist_id;
    public String customer_id;
    public String type;
    public String status;
    public String date;
    public String time;
    public String time_slot;
    public String duration;
    public String scheduled_at;
    public String scheduled_end_at;
    public String rescheduled_by;
    public Person customer;
    public Person artist;

    /**
     * Two rows are the same call when their ids match; they show the same when status and
     * schedule are unchanged.
     */
    public static final DiffUtil.ItemCallback<ContentDetailsPojo> DIFF_CALLBACK = new DiffUtil.ItemCallback<ContentDetailsPojo>() {
        @Override
        public boolean areItemsTheSame(ContentDetailsPojo oldItem, ContentDetailsPojo newItem) {
            // ObjectsCompat.equals treats two null ids as equal, so two rows that both lack an _id
            // count as the same item.
            return ObjectsCompat.equals(oldItem._id, newItem._id);
        }

        @Override
        public boolean areContentsTheSame(ContentDetailsPojo oldItem, ContentDetailsPojo newItem) {
            // Only status, scheduled_at, scheduled_end_at and rescheduled_by are compared, so a
            // change to date, time, time_slot, duration or the names alone reports the contents as
            // unchanged and the row is not rebound. Example: with the same _id and a status that
            // moves from one value to another, areItemsTheSame is true and this is false, so the
            // row is updated in place.
            return ObjectsCompat.equals(oldItem.status, newItem.status)
                    && ObjectsCompat.equals(oldItem.scheduled_at, newItem.scheduled_at)
                    && ObjectsCompat.equals(oldItem.scheduled_end_at, newItem.scheduled_end_at)
                    && ObjectsCompat.equals(oldItem.rescheduled_by, newItem.rescheduled_by);
        }
    };

    public ContentDetailsPojo() {
    }

    protected ContentDetailsPojo(Parcel in) {
        _id = in.readString();
        artist_id = in.readString();
        customer_id = in.readString();
        type = in.readString();
        status = in.readString();
        date = in.readString();
        time = in.readString();
        time_slot = in.readString();
        duration = in.readString();
        scheduled_at = in.readString();
        scheduled_end_at = in.readString();
        rescheduled_by = in.readString();
        // customer and artist both use Person's loader; either may be null and then comes back
        // null.
        customer = in.readParcelable(Person.class.getClassLoader());
        artist = in.readParcelable(Person.class.getClassLoader());
    }

    public static final Creator<ContentDetailsPojo> CREATOR = new Creator<ContentDetailsPojo>() {
        @Override
        public ContentDetailsPojo createFromParcel(Parcel in) {
            return new ContentDetailsPojo(in);
        }

        @Override
        public ContentDetailsPojo[] newArray(int size) {
            return new ContentDetailsPojo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(artist_id);
        dest.writeString(customer_id);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(time_slot);
        dest.writeString(duration);
        dest.writeString(scheduled_at);
        dest.writeString(scheduled_end_at);
        dest.writeString(rescheduled_by);
        // Customer is written before artist, and the constructor must read them in that order:
        // both are Person, so a swap would not fail but would exchange the two.
        dest.writeParcelable(customer, flags);
        dest.writeParcelable(artist, flags);
    }

    /**
     * Customer or artist of a call.
     */
    public static class Person implements Parcelable {

        public String _id;
        public String name;

        public Person() {
        }

        /**
         * Person is parceled as its two strings, id first and then name, and is read back in that
         * order.
         */
        protected Person(Parcel in) {
            _id = in.readString();
            name = in.readString();
        }

        public static final Creator<Person> CREATOR = new Creator<Person>() {
            @Override
            public Person createFromParcel(Parcel in) {
                return new Person(in);
            }

            @Override
            public Person[] newArray(int size) {
                return new Person[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_id);
            dest.writeString(name);
        }
    }
}
