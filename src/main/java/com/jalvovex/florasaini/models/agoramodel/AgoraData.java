/*
 * Moves the call settings between components as ten strings, parcelled in one fixed order and read
 * back by the protected constructor in that same order.
 */
package com.jalvovex.florasaini.models.agoramodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Agora and PubNub settings of a live or video call: app id, channel and tokens, plus the
 * PubNub keys and channels for gifts and comments. pubnub_subcribe_key is the server's spelling.
 */
public class AgoraData implements Parcelable {

    public String agora_app_id;
    public String channel;
    public String access_token;
    public String customer_uid;
    public String customer_id;
    public String rtm_token;
    public String gift_channel;
    public String comment_channel;
    public String pubnub_publish_key;
    public String pubnub_subcribe_key;

    public AgoraData() {
    }

    /**
     * Reads positionally, and every field is a string. Swapping two lines here or in writeToParcel
     * therefore does not fail but silently swaps values; for example, channel would receive the
     * access token.
     */
    protected AgoraData(Parcel in) {
        agora_app_id = in.readString();
        channel = in.readString();
        access_token = in.readString();
        customer_uid = in.readString();
        customer_id = in.readString();
        rtm_token = in.readString();
        gift_channel = in.readString();
        comment_channel = in.readString();
        pubnub_publish_key = in.readString();
        pubnub_subcribe_key = in.readString();
    }

    public static final Creator<AgoraData> CREATOR = new Creator<AgoraData>() {
        @Override
        public AgoraData createFromParcel(Parcel in) {
            return new AgoraData(in);
        }

        @Override
        public AgoraData[] newArray(int size) {
            return new AgoraData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order field for field. A field added to the class must
        // go at the same position in both methods, or every later key shifts by one.
        dest.writeString(agora_app_id);
        dest.writeString(channel);
        dest.writeString(access_token);
        dest.writeString(customer_uid);
        dest.writeString(customer_id);
        dest.writeString(rtm_token);
        dest.writeString(gift_channel);
        dest.writeString(comment_channel);
        dest.writeString(pubnub_publish_key);
        dest.writeString(pubnub_subcribe_key);
    }
}
