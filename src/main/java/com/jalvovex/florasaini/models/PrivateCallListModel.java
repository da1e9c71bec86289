/*
 * Gson-mapped response for a paginated list of entries. The envelope holds an error flag, a
 * message and a status code beside Data, which pairs a Paginate block with a list of Data.List
 * rows. Each exposed field's SerializedName gives its JSON key, so Java names can differ, as
 * "status_code" maps to statusCode. Rows may carry nested Artist and Customer objects. History is
 * a separate Parcelable pair of strings that moves through its own CREATOR.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivateCallListModel {
    /**
     * Boxed types such as Boolean and Integer stay null when the JSON lacks the key, where
     * primitives would silently become false or 0.
     */
    @Expose
    @SerializedName(value = "data")
    public Data data;
    @Expose
    @SerializedName(value = "error")
    public Boolean error;
    @Expose
    @SerializedName(value = "message")
    public String message;
    @Expose
    @SerializedName(value = "status_code")
    public Integer statusCode;

    public static class Data {

        @Expose
        @SerializedName(value = "paginate")
        public Paginate paginate;
        /**
         * Spelled java.util.List because the nested class named List shadows the interface inside
         * Data, so the element type here is Data.List. It starts null, so a response without
         * "list" leaves it null rather than empty.
         */
        @Expose
        @SerializedName(value = "list")
        public java.util.List<List> list = null;

        public static class History implements Parcelable {


            public String status;
            public String executed_at;

            /**
             * Reads status and then executed_at, the same order writeToParcel uses.
             */
            protected History(Parcel in) {
                status = in.readString();
                executed_at = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(status);
                dest.writeString(executed_at);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<History> CREATOR = new Creator<History>() {
                @Override
                public History createFromParcel(Parcel in) {
                    return new History(in);
                }

                @Override
                public History[] newArray(int size) {
                    return new History[size];
                }
            };
        }

        /**
         * Paging values are copied from the JSON as they are; nothing here checks that currentPage
         * stays within lastPage or that from and to fall within total.
         */
        public static class Paginate {
            @Expose
            @SerializedName(value = "per_page")
            public Integer perPage;
            @Expose
            @SerializedName(value = "current_page")
            public Integer currentPage;
            @Expose
            @SerializedName(value = "last_page")
            public Integer lastPage;
            @Expose
            @SerializedName(value = "total")
            public Integer total;
            @Expose
            @SerializedName(value = "first_page_url")
            public String firstPageUrl;
            @Expose
            @SerializedName(value = "from")
            public Integer from;
            @Expose
            @SerializedName(value = "to")
            public Integer to;
            @Expose
            @SerializedName(value = "path")
            public String path;
        }

        /**
         * Gson fills only the keys present in each JSON object, and absent ones stay null, so code
         * reading a row has to null-check every field it uses.
         */
        public static class List {
            @Expose
            @SerializedName(value = "coins")
            public Integer coins;
            @Expose
            @SerializedName(value = "status")
            public String status;
            @Expose
            @SerializedName(value = "reason")
            public String reason;
            @Expose
            @SerializedName(value = "url")
            public String url;
            @Expose
            @SerializedName(value = "date")
            public String date;
            /**
             * The amounts are strings, so any arithmetic on them needs parsing by the caller
             * first.
             */
            @Expose
            @SerializedName(value = "amount")
            public String amount;
            @Expose
            @SerializedName(value = "time")
            public String time;
            @Expose
            @SerializedName(value = "passbook_id")
            public String passbookId;
            @Expose
            @SerializedName(value = "amount_total")
            public String amountTotal;
            @Expose
            @SerializedName(value = "amount_gst")
            public String amountGst;
            /**
             * Maps the JSON key "_id" onto the Java field id.
             */
            @Expose
            @SerializedName(value = "_id")
            public String id;
            @Expose
            @SerializedName(value = "payment_mode")
            public String paymentMode;

            @Expose
            @SerializedName(value = "message")
            public String message;

            @Expose
            @SerializedName(value = "type")
            public String type;

            @Expose
            @SerializedName(value = "language")
            public String language;

            @Expose
            @SerializedName(value = "scheduled_at")
            public String scheduledAt;

            @Expose
            @SerializedName(value = "created_at")
            public String createdAt;

            @Expose
            @SerializedName(value = "updated_at")
            public String updatedAt;

            @Expose
            @SerializedName(value = "artist_id")
            public String artistId;
            @Expose
            @SerializedName(value = "customer_id")
            public String customerId;

            @Expose
            @SerializedName(value = "artist")
            public Artist artist;

            @Expose
            @SerializedName(value = "customer")
            public Customer customer;

            /**
             * Customer and Artist carry no annotations, so their JSON keys must match the field
             * names exactly.
             */
            public static class Customer {

                public String name;
                public String picture;
            }

            public static class Artist {

                public String slug;
                public String name;
                public String picture;
            }
        }
    }
}
