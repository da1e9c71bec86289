/*
 * Carries one message room record that Gson fills from the snake_case JSON keys named on each
 * field, and that Android passes between components as a Parcelable. The Parcel constructor and
 * writeToParcel must visit the fields in the same order, twelve strings then one byte for
 * sendMessage, because a Parcel stores values by position rather than by name. CREATOR is the
 * entry point Android uses to rebuild the object from that stream.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageRoom implements Parcelable {

    /**
     * All fields are public and mutable, and every value, the timestamps included, is kept as the
     * raw string the server sent.
     */
    @SerializedName(value = "_id")
    @Expose
    public String id;
    @SerializedName(value = "customer_id")
    @Expose
    public String customerId;
    @SerializedName(value = "artist_id")
    @Expose
    public String artistId;
    @SerializedName(value = "platform")
    @Expose
    public String platform;
    @SerializedName(value = "platform_version")
    @Expose
    public String platformVersion;
    @SerializedName(value = "creator_id")
    @Expose
    public String creatorId;
    @SerializedName(value = "creator")
    @Expose
    public String creator;
    @SerializedName(value = "type")
    @Expose
    public String type;
    @SerializedName(value = "last_interacted_at")
    @Expose
    public String lastInteractedAt;
    @SerializedName(value = "status")
    @Expose
    public String status;
    @SerializedName(value = "updated_at")
    @Expose
    public String updatedAt;
    @SerializedName(value = "created_at")
    @Expose
    public String createdAt;
    /**
     * Boxed, so a missing key stays null instead of defaulting to false, and the parcel code keeps
     * that third state.
     */
    @SerializedName(value = "send_message")
    @Expose
    public Boolean sendMessage;

    protected MessageRoom(Parcel in) {
        id = in.readString();
        customerId = in.readString();
        artistId = in.readString();
        platform = in.readString();
        platformVersion = in.readString();
        creatorId = in.readString();
        creator = in.readString();
        type = in.readString();
        lastInteractedAt = in.readString();
        status = in.readString();
        updatedAt = in.readString();
        createdAt = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte tmpSendMessage = in.readByte();
        // Any byte other than 0 or 1 also reads as false, because only 1 compares equal.
        sendMessage = tmpSendMessage == 0 ? null : tmpSendMessage == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(customerId);
        dest.writeString(artistId);
        dest.writeString(platform);
        dest.writeString(platformVersion);
        dest.writeString(creatorId);
        dest.writeString(creator);
        dest.writeString(type);
        dest.writeString(lastInteractedAt);
        dest.writeString(status);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        // Example: Boolean.FALSE fails the null test and then the true test, so 2 is written. The
        // constructor then reads 2, which is neither 0 nor 1, and the field becomes false.
        dest.writeByte((byte) (sendMessage == null ? 0 : sendMessage ? 1 : 2));
    }

    public static final Creator<MessageRoom> CREATOR = new Creator<MessageRoom>() {
        @Override
        public MessageRoom createFromParcel(Parcel in) {
            return new MessageRoom(in);
        }

        @Override
        public MessageRoom[] newArray(int size) {
            return new MessageRoom[size];
        }
    };
}
