/*
 * Models a bucket content item, banner row or chat message as strings plus nested media, stats,
 * bucket, child lists, Agora settings and poll options, and flattens it into a Parcel for passing
 * between components. The Parcel constructor and writeToParcel form a pair that reads or writes
 * the same fields in the same sequence, with slug, the expiry strings, total_votes and options
 * placed last rather than in declaration order. A change to one sequence must be mirrored in the
 * other, or every later field is read from the wrong position.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.jalvovex.florasaini.models.agoramodel.AgoraData;
import java.util.List;

/**
 * One content item of a bucket list, as the API sends it (JSON names as field names). Also used
 * for banner rows (value holds the banner target) and for DirectLine chat messages.
 * Flags such as locked, read and is_album arrive as the strings "true"/"false".
 */
public class BucketInnerContent implements Parcelable {

    public String _id;
    public String artist_id;
    public String bucket_id;
    public String code;
    public String name;
    public String slug;
    public String caption;
    public String type;
    public String status;
    public String ordering;
    public String level;
    public String created_at;
    public String updated_at;
    public String date;
    public String date_diff_for_human;
    public String photo_cover;
    public String video_url;
    public String video_cover;
    public String embed_code;
    public String player_type;
    public String duration;
    public String partial_play_duration;
    public String source;
    public String facebook_id;
    public String coins;
    public String locked;
    public String commercial_type;
    public String age_restriction;
    public String like_count;
    public String comment_count;
    public String childrenCount;
    public String is_album;
    public String is_commentbox_enable;
    public String comment_box;
    public String web_url;
    public String web_label;
    public String webview_label;
    public String message;
    public String message_by;
    public String picture;
    public String read;
    public String reply;
    public String system;
    public String supersend;
    public String supersend_coins;
    public String value;
    public String promotion_type;
    public String promotion_value;
    public String is_expired;
    public String expired_at;
    /**
     * total_votes is a boxed Long so a missing count stays null instead of becoming 0, which is
     * why it travels with writeValue and readValue rather than writeLong.
     */
    public Long total_votes;
    public List<PollOption> options;
    public Photo photo;
    public Video video;
    public Video audio;
    public Stats stats;
    public BucketDetails bucket;
    /**
     * banners and contents nest BucketInnerContent inside itself, so parceling recurses through
     * each child and through each child's own banners and contents too.
     */
    public List<BucketInnerContent> banners;
    public List<BucketInnerContent> contents;
    public AgoraData agora_config;

    public BucketInnerContent() {
    }

    /**
     * Reads must follow writeToParcel step for step: the strings come first in one block, then
     * photo, video, audio, stats and bucket, then the two child lists, agora_config and the
     * trailing fields.
     */
    protected BucketInnerContent(Parcel in) {
        _id = in.readString();
        artist_id = in.readString();
        bucket_id = in.readString();
        code = in.readString();
        name = in.readString();
        caption = in.readString();
        type = in.readString();
        status = in.readString();
        ordering = in.readString();
        level = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        date = in.readString();
        date_diff_for_human = in.readString();
        photo_cover = in.readString();
        video_url = in.readString();
        video_cover = in.readString();
        embed_code = in.readString();
        player_type = in.readString();
        duration = in.readString();
        partial_play_duration = in.readString();
        source = in.readString();
        facebook_id = in.readString();
        coins = in.readString();
        locked = in.readString();
        commercial_type = in.readString();
        age_restriction = in.readString();
        like_count = in.readString();
        comment_count = in.readString();
        childrenCount = in.readString();
        is_album = in.readString();
        is_commentbox_enable = in.readString();
        comment_box = in.readString();
        web_url = in.readString();
        web_label = in.readString();
        webview_label = in.readString();
        message = in.readString();
        message_by = in.readString();
        picture = in.readString();
        read = in.readString();
        reply = in.readString();
        system = in.readString();
        supersend = in.readString();
        supersend_coins = in.readString();
        value = in.readString();
        promotion_type = in.readString();
        promotion_value = in.readString();
        photo = in.readParcelable(Photo.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
        // audio is typed as Video, so Video's loader is used for it as well.
        audio = in.readParcelable(Video.class.getClassLoader());
        stats = in.readParcelable(Stats.class.getClassLoader());
        bucket = in.readParcelable(BucketDetails.class.getClassLoader());
        // createTypedArrayList returns null when the list was written as null, so an absent
        // banners or contents list stays null rather than becoming empty.
        banners = in.createTypedArrayList(BucketInnerContent.CREATOR);
        contents = in.createTypedArrayList(BucketInnerContent.CREATOR);
        agora_config = in.readParcelable(AgoraData.class.getClassLoader());
        // slug is declared beside name but is parceled here, after agora_config; this position
        // must match the writeString(slug) in writeToParcel.
        slug = in.readString();
        is_expired = in.readString();
        expired_at = in.readString();
        // readValue returns the stored Long or null, matching writeValue; the cast fails only if
        // something other than a Long was written at this position.
        total_votes = (Long) in.readValue(Long.class.getClassLoader());
        // PollOption.CREATOR rebuilds each option, and a null options list stays null.
        options = in.createTypedArrayList(PollOption.CREATOR);
    }

    /**
     * Parcel and createTypedArrayList use this CREATOR to rebuild items, including the nested
     * banners and contents.
     */
    public static final Creator<BucketInnerContent> CREATOR = new Creator<BucketInnerContent>() {
        @Override
        public BucketInnerContent createFromParcel(Parcel in) {
            return new BucketInnerContent(in);
        }

        @Override
        public BucketInnerContent[] newArray(int size) {
            return new BucketInnerContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString keeps null as null, so fields the API omitted come back null on the
        // other side, not as empty strings.
        dest.writeString(_id);
        dest.writeString(artist_id);
        dest.writeString(bucket_id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(ordering);
        dest.writeString(level);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(date);
        dest.writeString(date_diff_for_human);
        dest.writeString(photo_cover);
        dest.writeString(video_url);
        dest.writeString(video_cover);
        dest.writeString(embed_code);
        dest.writeString(player_type);
        dest.writeString(duration);
        dest.writeString(partial_play_duration);
        dest.writeString(source);
        dest.writeString(facebook_id);
        dest.writeString(coins);
        dest.writeString(locked);
        dest.writeString(commercial_type);
        dest.writeString(age_restriction);
        dest.writeString(like_count);
        dest.writeString(comment_count);
        dest.writeString(childrenCount);
        dest.writeString(is_album);
        dest.writeString(is_commentbox_enable);
        dest.writeString(comment_box);
        dest.writeString(web_url);
        dest.writeString(web_label);
        dest.writeString(webview_label);
        dest.writeString(message);
        dest.writeString(message_by);
        dest.writeString(picture);
        dest.writeString(read);
        dest.writeString(reply);
        dest.writeString(system);
        dest.writeString(supersend);
        dest.writeString(supersend_coins);
        dest.writeString(value);
        dest.writeString(promotion_type);
        dest.writeString(promotion_value);
        dest.writeParcelable(photo, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(audio, flags);
        dest.writeParcelable(stats, flags);
        dest.writeParcelable(bucket, flags);
        // writeTypedList writes a null marker for a null list, and otherwise a count followed by
        // each element through its own writeToParcel.
        dest.writeTypedList(banners);
        dest.writeTypedList(contents);
        dest.writeParcelable(agora_config, flags);
        dest.writeString(slug);
        dest.writeString(is_expired);
        dest.writeString(expired_at);
        // writeValue stores a type tag with the value, which lets readValue restore either null or
        // a Long.
        dest.writeValue(total_votes);
        dest.writeTypedList(options);
    }
}
