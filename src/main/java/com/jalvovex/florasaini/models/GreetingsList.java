/*
 * Gson model for a paged greetings response, where a status envelope wraps Data, which holds a
 * list of greeting entries and a Paginate block. Each entry carries names, message, schedule,
 * status, a video, an occasion typed as OccasionList.Data.List, and a history of status changes.
 * Only History is Parcelable; the other classes are filled by Gson through their @SerializedName
 * keys.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GreetingsList {

    @Expose
    @SerializedName("status_code")
    public Integer statusCode;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("error")
    public Boolean error;
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {

        @Expose
        @SerializedName("list")
        public java.util.List<List> list = null;
        @Expose
        @SerializedName("paginate")
        public Paginate paginate;

        /**
         * Paging values are boxed Integers, so any key absent from the JSON leaves its field null
         * instead of 0.
         */
        public static class Paginate {

            @Expose
            @SerializedName("total")
            public Integer total;
            @Expose
            @SerializedName("from")
            public Integer from;
            @Expose
            @SerializedName("to")
            public Integer to;
            @Expose
            @SerializedName("per_page")
            public Integer perPage;
            @Expose
            @SerializedName("current_page")
            public Integer currentPage;
            @Expose
            @SerializedName("last_page")
            public Integer lastPage;
            @Expose
            @SerializedName("path")
            public String path;
            @Expose
            @SerializedName("first_page_url")
            public String firstPageUrl;

        }

        /**
         * One greeting entry; because this class is named List, its own list field also has to
         * spell out java.util.List.
         */
        public static class List {

            @Expose
            @SerializedName("passbook_id")
            public String passbookId;
            @Expose
            @SerializedName("_id")
            public String id;

            @Expose
            @SerializedName("history")
            public java.util.List<History> history = null;
            @Expose
            @SerializedName("created_at")
            public String createdAt;
            @Expose
            @SerializedName("make_private")
            public Boolean makePrivate;
            @Expose
            @SerializedName("to_name")
            public String toName;
            @Expose
            @SerializedName("message")
            public String message;
            @Expose
            @SerializedName("from_name")
            public String fromName;
            @Expose
            @SerializedName("reason")
            public String reason;
            @Expose
            @SerializedName("video")
            public Video video;
            @Expose
            @SerializedName("relationship")
            public String relationship;
            @Expose
            @SerializedName("schedule_at")
            public String scheduleAt;
            /**
             * The JSON key is spelled "occassion", and this annotation is what maps that key onto
             * the field, so the spelling here has to match the payload.
             */
            @Expose
            @SerializedName("occassion")
            public OccasionList.Data.List occassion;
            @Expose
            @SerializedName("status")
            public String status;

        }

        public static class History implements Parcelable {
            public String status;
            public String executed_at;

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

    }

}
