package com.jalvovex.florasaini.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Greeting occasions. Only the nested List (one occasion) is used, inside greeting records.
 */
public class OccasionList {

    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data {

        @Expose
        @SerializedName("list")
        public java.util.List<List> list = null;

        public static class List implements java.io.Serializable {

            @Expose
            @SerializedName("_id")
            public String id;
            @Expose
            @SerializedName("name")
            public String name;
        }
    }
}
