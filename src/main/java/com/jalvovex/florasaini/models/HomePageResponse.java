package com.jalvovex.florasaini.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply envelope of the live, feedback and account calls: error flag, error messages, message and
 * a Data block (for the upcoming lives, their list).
 */
public class HomePageResponse {

    @SerializedName("error")
    public boolean error;
    @SerializedName("error_messages")
    public List<String> errorMessages;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;
}
