/*
 * Plain holder for one row of PURCHASE_CONTENT, written and read field by field by
 * PurchaseContentDao through the getters, the setters and the full constructor. Every field is a
 * nullable String that maps to a TEXT column of the same name in upper case. No field is checked
 * or parsed here, so values such as is_purchased stay as whatever text was stored.
 */
package com.jalvovex.florasaini.models.sqlite;

/**
 * Row of PURCHASE_CONTENT: a content item the user has unlocked, with its unlocked photo URLs.
 */
public class PurchaseContent {

    /**
     * Not a table key: PurchaseContentDao declares no primary key, so two rows may carry the same
     * _id.
     */
    public String _id;
    public String type;
    /**
     * Held as text, not a boolean. Any comparison must match the exact string that was stored.
     */
    public String is_purchased;
    /**
     * photo_cover to photo_xsmall and the five portrait_photo_ fields are independent columns.
     * Setting one never fills another, and any of them may be null.
     */
    public String photo_cover;
    public String photo_medium;
    public String photo_thumb;
    public String photo_small;
    public String photo_xsmall;
    public String portrait_photo_cover;
    public String portrait_photo_medium;
    public String portrait_photo_thumb;
    public String portrait_photo_small;
    public String portrait_photo_xsmall;

    /**
     * The no-argument constructor leaves all thirteen fields null until the setters run.
     */
    public PurchaseContent() {
    }

    /**
     * Argument order matches columns 0 to 12, the order in which PurchaseContentDao.readEntity
     * passes them in. Swapping two String arguments compiles without error but stores each value
     * in the wrong field.
     */
    public PurchaseContent(String _id, String type, String is_purchased, String photo_cover, String photo_medium, String photo_thumb, String photo_small, String photo_xsmall, String portrait_photo_cover, String portrait_photo_medium, String portrait_photo_thumb, String portrait_photo_small, String portrait_photo_xsmall) {
        this._id = _id;
        this.type = type;
        this.is_purchased = is_purchased;
        this.photo_cover = photo_cover;
        this.photo_medium = photo_medium;
        this.photo_thumb = photo_thumb;
        this.photo_small = photo_small;
        this.photo_xsmall = photo_xsmall;
        this.portrait_photo_cover = portrait_photo_cover;
        this.portrait_photo_medium = portrait_photo_medium;
        this.portrait_photo_thumb = portrait_photo_thumb;
        this.portrait_photo_small = portrait_photo_small;
        this.portrait_photo_xsmall = portrait_photo_xsmall;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(String is_purchased) {
        this.is_purchased = is_purchased;
    }

    public String getPhoto_cover() {
        return photo_cover;
    }

    public void setPhoto_cover(String photo_cover) {
        this.photo_cover = photo_cover;
    }

    public String getPhoto_medium() {
        return photo_medium;
    }

    public void setPhoto_medium(String photo_medium) {
        this.photo_medium = photo_medium;
    }

    public String getPhoto_thumb() {
        return photo_thumb;
    }

    public void setPhoto_thumb(String photo_thumb) {
        this.photo_thumb = photo_thumb;
    }

    public String getPhoto_small() {
        return photo_small;
    }

    public void setPhoto_small(String photo_small) {
        this.photo_small = photo_small;
    }

    public String getPhoto_xsmall() {
        return photo_xsmall;
    }

    public void setPhoto_xsmall(String photo_xsmall) {
        this.photo_xsmall = photo_xsmall;
    }

    public String getPortrait_photo_cover() {
        return portrait_photo_cover;
    }

    public void setPortrait_photo_cover(String portrait_photo_cover) {
        this.portrait_photo_cover = portrait_photo_cover;
    }

    public String getPortrait_photo_medium() {
        return portrait_photo_medium;
    }

    public void setPortrait_photo_medium(String portrait_photo_medium) {
        this.portrait_photo_medium = portrait_photo_medium;
    }

    public String getPortrait_photo_thumb() {
        return portrait_photo_thumb;
    }

    public void setPortrait_photo_thumb(String portrait_photo_thumb) {
        this.portrait_photo_thumb = portrait_photo_thumb;
    }

    public String getPortrait_photo_small() {
        return portrait_photo_small;
    }

    public void setPortrait_photo_small(String portrait_photo_small) {
        this.portrait_photo_small = portrait_photo_small;
    }

    public String getPortrait_photo_xsmall() {
        return portrait_photo_xsmall;
    }

    public void setPortrait_photo_xsmall(String portrait_photo_xsmall) {
        this.portrait_photo_xsmall = portrait_photo_xsmall;
    }
}
