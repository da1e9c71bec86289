/*
 * Holds one cached comment row, with its author's name, email, gender and picture stored in the
 * same object, and lets it cross Android component boundaries as a Parcel. CommentsListInfoDao
 * fills it either through the full constructor or through the setters, using the same
 * fifteen-column order that the Parcel code uses. writeToParcel and the Parcel constructor must
 * stay in the same order, because Parcel data carries no field names. Every field may be null, and
 * both the Parcel path and the DAO path keep null as null rather than turning it into a default
 * value.
 */
package com.jalvovex.florasaini.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Row of COMMENTS_LIST_INFO: one comment on a content item, cached per bucketId and contentId,
 * with its author's user fields flattened in. Passed to the reply screen as "CHAT_OBJECT".
 */
public class CommentsListInfo implements Parcelable {

    /**
     * Kept as plain text; CommentsListInfoDao never uses it as a key, so two objects with the same
     * _id can both be stored.
     */
    public String _id;
    public String contentId;
    public String bucketId;
    public String comment;
    public String type;
    public String status;
    public String date_diff_for_human;
    public String commented_by;
    public String replied_by;
    /**
     * Boxed so that "no count" (null) stays distinct from zero; writeToParcel and the DAO both
     * carry the null through unchanged.
     */
    public Integer replies;
    public String first_name;
    public String last_name;
    public String email;
    public String gender;
    public String picture;

    /**
     * Leaves every field null; CommentsListInfoDao's readEntity(cursor, entity, offset) can then
     * fill such an instance through the setters.
     */
    public CommentsListInfo() {
    }

    /**
     * Argument order is the column order CommentsListInfoDao.readEntity passes, _id first and
     * picture fifteenth; swapping two String parameters compiles but silently mixes up columns.
     */
    public CommentsListInfo(String _id, String contentId, String bucketId, String comment, String type, String status, String date_diff_for_human, String commented_by, String replied_by, Integer replies, String first_name, String last_name, String email, String gender, String picture) {
        this._id = _id;
        this.contentId = contentId;
        this.bucketId = bucketId;
        this.comment = comment;
        this.type = type;
        this.status = status;
        this.date_diff_for_human = date_diff_for_human;
        this.commented_by = commented_by;
        this.replied_by = replied_by;
        this.replies = replies;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.gender = gender;
        this.picture = picture;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getDate_diff_for_human() {
        return date_diff_for_human;
    }

    public void setDate_diff_for_human(String date_diff_for_human) {
        this.date_diff_for_human = date_diff_for_human;
    }

    public String getCommented_by() {
        return commented_by;
    }

    public void setCommented_by(String commented_by) {
        this.commented_by = commented_by;
    }

    public String getReplied_by() {
        return replied_by;
    }

    public void setReplied_by(String replied_by) {
        this.replied_by = replied_by;
    }

    public Integer getReplies() {
        return replies;
    }

    public void setReplies(Integer replies) {
        this.replies = replies;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; moving one read shifts every
     * later field, and an object written by an older layout would be read back wrongly.
     */
    protected CommentsListInfo(Parcel in) {
        _id = in.readString();
        contentId = in.readString();
        bucketId = in.readString();
        comment = in.readString();
        type = in.readString();
        status = in.readString();
        date_diff_for_human = in.readString();
        commented_by = in.readString();
        replied_by = in.readString();
        // readValue reads back the type marker that writeValue stored, so a null written for
        // replies is restored as null instead of throwing.
        replies = (Integer) in.readValue(Integer.class.getClassLoader());
        first_name = in.readString();
        last_name = in.readString();
        email = in.readString();
        gender = in.readString();
        picture = in.readString();
    }

    /**
     * Writes fields in the fixed order that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(contentId);
        dest.writeString(bucketId);
        dest.writeString(comment);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(date_diff_for_human);
        dest.writeString(commented_by);
        dest.writeString(replied_by);
        // Uses writeValue instead of writeInt because writeInt takes a primitive, and unboxing a
        // null replies would throw NullPointerException.
        dest.writeValue(replies);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(picture);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by reflection when it rebuilds the object from a Bundle or
     * Intent; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<CommentsListInfo> CREATOR = new Creator<CommentsListInfo>() {
        @Override
        public CommentsListInfo createFromParcel(Parcel in) {
            return new CommentsListInfo(in);
        }

        @Override
        public CommentsListInfo[] newArray(int size) {
            return new CommentsListInfo[size];
        }
    };
}
