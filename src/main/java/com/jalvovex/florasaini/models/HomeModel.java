package com.jalvovex.florasaini.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the home page and DirectLine calls: status, error flag and messages, and a Data block
 * with the content list and paging, or the DirectLine room id and messages.
 */
public class HomeModel {

    @SerializedName("status_code")
    public Integer statusCode;
    @SerializedName("error")
    public boolean error;
    @SerializedName("error_messages")
    public List<String> errorMessages;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public Integer getStatusCode() {
        return statusCode;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("list")
        public List<BucketInnerContent> list;
        @SerializedName("paginate_data")
        public PaginateData paginate_data;
        @SerializedName("paginate")
        public Paginate paginate;
        @SerializedName("directline_room_id")
        public String directlineRoomId;
        @SerializedName("message_room")
        public MessageRoom message_room;
        @SerializedName("chat_message")
        public Message chat_message;
        @SerializedName("system_message")
        public Message system_message;
        @SerializedName("send_message")
        public boolean send_message;

        public List<BucketInnerContent> getList() {
            return list;
        }

        public PaginateData getPaginateData() {
            return paginate_data;
        }
    }

    /**
     * Paging of the DirectLine message history.
     */
    public static class Paginate {

        @SerializedName("total")
        public int total;
        @SerializedName("last_page")
        public int lastPage;
    }

    /**
     * A DirectLine message as stored by the server. read, reply and system are "true"/"false".
     */
    public static class Message {

        public String message;
        public String message_by;
        public String type;
        public String read;
        public String reply;
        public String system;
        public String picture;
        public String name;
        public String date;
    }
}
