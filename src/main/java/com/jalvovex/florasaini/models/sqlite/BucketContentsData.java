/*
 * Holds one cached content item as flat fields, mostly text, built either from a database row
 * through the full constructor or from a Parcel through the protected one. writeToParcel and the
 * reading constructor handle 43 values in one fixed order: 41 strings, two nullable Longs and the
 * nested Video last. Getters and setters give plain access to the same public fields, without
 * conversion or checks.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvovex.florasaini.models.Video;

/**
 * Row of BUCKET_CONTENTS_DATA: one content item of a bucket feed, cached under its bucket code
 * (and parent_id for album children). Flags such as locked and is_album hold the text "true" or
 * "false". Passed between screens as a Parcelable.
 */
public class BucketContentsData implements Parcelable {

    /**
     * _id and id are separate fields; neither the constructor nor any accessor copies one into the
     * other, so each must be set on its own.
     */
    public String _id;
    public String id;
    public String artist_id;
    public String bucket_id;
    /**
     * Text key; compare it with equals, because two equal ids read from a Parcel are distinct
     * String objects.
     */
    public String parent_id;
    public String code;
    public String name;
    public String caption;
    public String type;
    public String status;
    public String level;
    public String ordering;
    public String source;
    public String created_at;
    public String updated_at;
    public String date_diff_for_human;
    public String coins;
    /**
     * Text flag: Boolean.parseBoolean(locked) yields true only for "true" in any letter case, and
     * false for null or anything else.
     */
    public String locked;
    public String commercial_type;
    public String age_restriction;
    public String age_restriction_label;
    /**
     * Counts held as text; parse before incrementing, for example "12" becomes 12, then 13, and is
     * written back as "13".
     */
    public String like_count;
    public String comment_count;
    /**
     * Boxed Long, so an unknown view count can be null, unlike the text counts beside it.
     */
    public Long views;
    public String count;
    public String childrenCount;
    /**
     * Image and video locations are separate text fields; nothing here checks which of photo_cover
     * or video_cover is filled, so either may be null.
     */
    public String photo_cover;
    public String photo_thumb_m;
    public String video_cover;
    public String video_url;
    public String embed_code;
    public String player_type;
    /**
     * duration and partial_play_duration are text, so comparing them needs parsing first, since
     * string order puts "9" after "10".
     */
    public String duration;
    public String partial_play_duration;
    public String facebook_id;
    public String web_url;
    public String web_label;
    public String is_album;
    public String is_commentbox_enable;
    /**
     * is_expired and expired_at are kept apart; nothing here derives one from the other, so both
     * must be updated together.
     */
    public String is_expired;
    public String expired_at;
    /**
     * Second nullable Long; it is written with writeValue like views, so null is kept.
     */
    public Long total_votes;

    /** Video renditions of the item. Not a column: it travels in the Parcel only. */
    public Video video;

    /**
     * Leaves every field null, including the two Longs.
     */
    public BucketContentsData() {
    }

    /**
     * Sets 42 fields in declaration order, every one except video, so an object made here has a
     * null video until it is assigned. Callers must pass the arguments in this exact order: most
     * share the String type, so a swap compiles without error.
     */
    public BucketContentsData(String _id, String id, String artist_id, String bucket_id, String parent_id, String code, String name, String caption, String type, String status, String level, String ordering, String source, String created_at, String updated_at, String date_diff_for_human, String coins, String locked, String commercial_type, String age_restriction, String age_restriction_label, String like_count, String comment_count, Long views, String count, String childrenCount, String photo_cover, String photo_thumb_m, String video_cover, String video_url, String embed_code, String player_type, String duration, String partial_play_duration, String facebook_id, String web_url, String web_label, String is_album, String is_commentbox_enable, String is_expired, String expired_at, Long total_votes) {
        this._id = _id;
        this.id = id;
        this.artist_id = artist_id;
        this.bucket_id = bucket_id;
        this.parent_id = parent_id;
        this.code = code;
        this.name = name;
        this.caption = caption;
        this.type = type;
        this.status = status;
        this.level = level;
        this.ordering = ordering;
        this.source = source;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.date_diff_for_human = date_diff_for_human;
        this.coins = coins;
        this.locked = locked;
        this.commercial_type = commercial_type;
        this.age_restriction = age_restriction;
        this.age_restriction_label = age_restriction_label;
        this.like_count = like_count;
        this.comment_count = comment_count;
        this.views = views;
        this.count = count;
        this.childrenCount = childrenCount;
        this.photo_cover = photo_cover;
        this.photo_thumb_m = photo_thumb_m;
        this.video_cover = video_cover;
        this.video_url = video_url;
        this.embed_code = embed_code;
        this.player_type = player_type;
        this.duration = duration;
        this.partial_play_duration = partial_play_duration;
        this.facebook_id = facebook_id;
        this.web_url = web_url;
        this.web_label = web_label;
        this.is_album = is_album;
        this.is_commentbox_enable = is_commentbox_enable;
        this.is_expired = is_expired;
        this.expired_at = expired_at;
        this.total_votes = total_votes;
    }

    /**
     * Accessors below read and write the public fields directly, with no conversion, validation or
     * defaulting; a null field comes back as null.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Returns id, not _id; the two are independent fields.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOrdering() {
        return ordering;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDate_diff_for_human() {
        return date_diff_for_human;
    }

    public void setDate_diff_for_human(String date_diff_for_human) {
        this.date_diff_for_human = date_diff_for_human;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    /**
     * Returns the raw flag text; callers needing a boolean must convert it themselves.
     */
    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getCommercial_type() {
        return commercial_type;
    }

    public void setCommercial_type(String commercial_type) {
        this.commercial_type = commercial_type;
    }

    public String getAge_restriction() {
        return age_restriction;
    }

    public void setAge_restriction(String age_restriction) {
        this.age_restriction = age_restriction;
    }

    public String getAge_restriction_label() {
        return age_restriction_label;
    }

    public void setAge_restriction_label(String age_restriction_label) {
        this.age_restriction_label = age_restriction_label;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Returns the boxed value, which may be null; assigning it to a long variable unboxes it and
     * throws NullPointerException on null.
     */
    public Long getViews() {
        return views;
    }

    /**
     * Accepts null, which clears the count.
     */
    public void setViews(Long views) {
        this.views = views;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(String childrenCount) {
        this.childrenCount = childrenCount;
    }

    public String getPhoto_cover() {
        return photo_cover;
    }

    public void setPhoto_cover(String photo_cover) {
        this.photo_cover = photo_cover;
    }

    /**
     * Thumbnail text stored as given, with no fallback to photo_cover.
     */
    public String getPhoto_thumb_m() {
        return photo_thumb_m;
    }

    public void setPhoto_thumb_m(String photo_thumb_m) {
        this.photo_thumb_m = photo_thumb_m;
    }

    /**
     * Returns the stored cover text as is; it does not fall back to photo_cover when null.
     */
    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    /**
     * Returns only the single URL field; the renditions in video are not consulted.
     */
    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getEmbed_code() {
        return embed_code;
    }

    public void setEmbed_code(String embed_code) {
        this.embed_code = embed_code;
    }

    public String getPlayer_type() {
        return player_type;
    }

    public void setPlayer_type(String player_type) {
        this.player_type = player_type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPartial_play_duration() {
        return partial_play_duration;
    }

    public void setPartial_play_duration(String partial_play_duration) {
        this.partial_play_duration = partial_play_duration;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getWeb_label() {
        return web_label;
    }

    public void setWeb_label(String web_label) {
        this.web_label = web_label;
    }

    /**
     * is_album is text as well, so an album test is a string comparison against "true".
     */
    public String getIs_album() {
        return is_album;
    }

    /**
     * Stores any text unchanged; "1" or "yes" are not converted to "true".
     */
    public void setIs_album(String is_album) {
        this.is_album = is_album;
    }

    public String getIs_commentbox_enable() {
        return is_commentbox_enable;
    }

    public void setIs_commentbox_enable(String is_commentbox_enable) {
        this.is_commentbox_enable = is_commentbox_enable;
    }

    /**
     * Returns the stored flag; it is not compared with expired_at or with the current time.
     */
    public String getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(String is_expired) {
        this.is_expired = is_expired;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    /**
     * Like getViews, this may return null.
     */
    public Long getTotal_votes() {
        return total_votes;
    }

    public void setTotal_votes(Long total_votes) {
        this.total_votes = total_votes;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. The Parcel holds no field
     * names, so a mismatch shifts every later value. For example, if writeToParcel gained an extra
     * string after coins without a matching read here, locked would receive that string,
     * commercial_type would receive locked's value, and so on down to video.
     */
    protected BucketContentsData(Parcel in) {
        _id = in.readString();
        id = in.readString();
        artist_id = in.readString();
        bucket_id = in.readString();
        parent_id = in.readString();
        code = in.readString();
        name = in.readString();
        caption = in.readString();
        type = in.readString();
        status = in.readString();
        level = in.readString();
        ordering = in.readString();
        source = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        date_diff_for_human = in.readString();
        coins = in.readString();
        locked = in.readString();
        commercial_type = in.readString();
        age_restriction = in.readString();
        age_restriction_label = in.readString();
        like_count = in.readString();
        comment_count = in.readString();
        // readValue returns the boxed Long or null, matching writeValue on the writing side.
        views = (Long) in.readValue(Long.class.getClassLoader());
        count = in.readString();
        childrenCount = in.readString();
        photo_cover = in.readString();
        photo_thumb_m = in.readString();
        video_cover = in.readString();
        video_url = in.readString();
        embed_code = in.readString();
        player_type = in.readString();
        duration = in.readString();
        partial_play_duration = in.readString();
        facebook_id = in.readString();
        web_url = in.readString();
        web_label = in.readString();
        is_album = in.readString();
        is_commentbox_enable = in.readString();
        is_expired = in.readString();
        expired_at = in.readString();
        total_votes = (Long) in.readValue(Long.class.getClassLoader());
        // Video goes last in both methods; readParcelable returns null when a null video was
        // written, as for items built by the full constructor.
        video = in.readParcelable(Video.class.getClassLoader());
    }

    /**
     * Writes 43 values. Any field added to the class must be added here and in the reading
     * constructor at the same position, or the fields received on the other side shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(id);
        dest.writeString(artist_id);
        dest.writeString(bucket_id);
        dest.writeString(parent_id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(caption);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(level);
        dest.writeString(ordering);
        dest.writeString(source);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeString(date_diff_for_human);
        dest.writeString(coins);
        dest.writeString(locked);
        dest.writeString(commercial_type);
        dest.writeString(age_restriction);
        dest.writeString(age_restriction_label);
        dest.writeString(like_count);
        dest.writeString(comment_count);
        // writeValue rather than writeLong, so a null view count is recorded as null instead of
        // throwing on unboxing.
        dest.writeValue(views);
        dest.writeString(count);
        dest.writeString(childrenCount);
        dest.writeString(photo_cover);
        dest.writeString(photo_thumb_m);
        dest.writeString(video_cover);
        dest.writeString(video_url);
        dest.writeString(embed_code);
        dest.writeString(player_type);
        dest.writeString(duration);
        dest.writeString(partial_play_duration);
        dest.writeString(facebook_id);
        dest.writeString(web_url);
        dest.writeString(web_label);
        dest.writeString(is_album);
        dest.writeString(is_commentbox_enable);
        dest.writeString(is_expired);
        dest.writeString(expired_at);
        // The same null-preserving writeValue as views, applied to total_votes.
        dest.writeValue(total_votes);
        // flags are passed on so the nested Video is written under the same write flags as this
        // object.
        dest.writeParcelable(video, flags);
    }

    /**
     * 0 means no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel and Intent extras to rebuild the object; createFromParcel delegates to the
     * protected reading constructor.
     */
    public static final Creator<BucketContentsData> CREATOR = new Creator<BucketContentsData>() {
        @Override
        public BucketContentsData createFromParcel(Parcel in) {
            return new BucketContentsData(in);
        }

        @Override
        public BucketContentsData[] newArray(int size) {
            // Returns an array of the given length filled with nulls.
            return new BucketContentsData[size];
        }
    };
}
