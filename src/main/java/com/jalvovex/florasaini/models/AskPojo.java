/*
 * Maps a paginated JSON response through Gson annotations: a top-level error flag, message and
 * status code, plus a data block. The data block holds a list of question-and-answer entries, each
 * with an optional customer, along with paging numbers and cache details. Each field's JSON key is
 * given by @SerializedName, so the Java names can differ from the JSON keys, as statusCode does
 * from status_code.
 */
package com.jalvovex.florasaini.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AskPojo {
    @Expose
    @SerializedName("data")
    public Data data;
    @Expose
    @SerializedName("error")
    public Boolean error;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("status_code")
    public Integer statusCode;

    public static class Data {
        @Expose
        @SerializedName("list")
        public java.util.List<List> list = null;
        @Expose
        @SerializedName("paginate")
        public Paginate paginate;
        @Expose
        @SerializedName("cache")
        public Cache cache;

        public static class Cache {

            @Expose
            @SerializedName("cache_miss")
            public Boolean cacheMiss;
            @Expose
            @SerializedName("hash_name")
            public String hashName;
            @Expose
            @SerializedName("hash_field")
            public String hashField;

        }

        /**
         * One question-and-answer entry; its name shadows java.util.List for all code inside Data.
         */
        public static class List {

            @Expose
            @SerializedName("_id")
            public String id;
            @Expose
            @SerializedName("question")
            public String question;
            @Expose
            @SerializedName("answer")
            public String answer;
            @Expose
            @SerializedName("status")
            public String status;
            @Expose
            @SerializedName("updated_at")
            public String updatedAt;
            @Expose
            @SerializedName("created_at")
            public String createdAt;
            @Expose
            @SerializedName("customer")
            public Customer customer;

            /**
             * The person who asked, given as id, name and picture string.
             */
            public static class Customer {

                @Expose
                @SerializedName("_id")
                public String id;
                @Expose
                @SerializedName("name")
                public String name;
                @Expose
                @SerializedName("picture")
                public String picture;

            }

        }

        /**
         * Paging values copied from the response; each Integer stays null when its key is absent.
         */
        public static class Paginate {
            @Expose
            @SerializedName("current_page")
            public Integer currentPage;
            @Expose
            @SerializedName("first_page_url")
            public String firstPageUrl;
            @Expose
            @SerializedName("from")
            public Integer from;
            @Expose
            @SerializedName("last_page")
            public Integer lastPage;
            @Expose
            @SerializedName("per_page")
            public Integer perPage;
            @Expose
            @SerializedName("to")
            public Integer to;
            @Expose
            @SerializedName("total")
            public Integer total;
            @Expose
            @SerializedName("path")
            public String path;
        }
    }
}
