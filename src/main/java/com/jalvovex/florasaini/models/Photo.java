/*
 * Describes one image in seven named variants, each made of a string and a nullable pixel width
 * and height. Gson maps the fields from snake_case JSON keys, and Android carries the object
 * between components as a Parcelable. For each variant the Parcel holds the string, then, for the
 * width and then the height, a presence byte followed by the int only when the value is non-null.
 * The Parcel constructor and writeToParcel must visit the variants in the same order, or every
 * later value is read from the wrong position. The getters and setters give plain access to the
 * same public fields.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo implements Parcelable {

    /**
     * Each variant string may be null, and Parcel string writes already encode null, so no flag
     * byte is written for it.
     */
    @SerializedName(value = "thumb")
    @Expose
    public String thumb;

    /**
     * Integer rather than int, so a size the server omits stays null instead of reading as 0,
     * which is why each dimension needs its own presence byte in the parcel.
     */
    @SerializedName(value = "thumb_width")
    @Expose
    public Integer thumbWidth;

    @SerializedName(value = "thumb_height")
    @Expose
    public Integer thumbHeight;

    @SerializedName(value = "cover")
    @Expose
    public String cover;

    @SerializedName(value = "cover_width")
    @Expose
    public Integer coverWidth;

    @SerializedName(value = "cover_height")
    @Expose
    public Integer coverHeight;

    @SerializedName(value = "small")
    @Expose
    public String small;

    @SerializedName(value = "small_width")
    @Expose
    public Integer smallWidth;

    @SerializedName(value = "small_height")
    @Expose
    public Integer smallHeight;

    @SerializedName(value = "medium")
    @Expose
    public String medium;

    @SerializedName(value = "medium_width")
    @Expose
    public Integer mediumWidth;

    @SerializedName(value = "medium_height")
    @Expose
    public Integer mediumHeight;

    @SerializedName(value = "xsmall")
    @Expose
    public String xsmall;

    @SerializedName(value = "xsmall_width")
    @Expose
    public Integer xsmallWidth;

    @SerializedName(value = "xsmall_height")
    @Expose
    public Integer xsmallHeight;

    @SerializedName(value = "xlarge")
    @Expose
    public String xlarge;

    @SerializedName(value = "xlarge_width")
    @Expose
    public Integer xlargeWidth;

    @SerializedName(value = "xlarge_height")
    @Expose
    public Integer xlargeHeight;

    @SerializedName(value = "large")
    @Expose
    public String large;

    @SerializedName(value = "large_width")
    @Expose
    public Integer largeWidth;

    @SerializedName(value = "large_height")
    @Expose
    public Integer largeHeight;

    protected Photo(Parcel in) {
        thumb = in.readString();
        // A 0 byte means the width was null when written and no int follows. Any other byte means
        // an int follows, and the next read must consume it before moving on.
        if (in.readByte() == 0) {
            thumbWidth = null;
        } else {
            thumbWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            thumbHeight = null;
        } else {
            thumbHeight = in.readInt();
        }
        // cover starts right after the two thumb dimension slots. Example: thumbWidth 150 and
        // thumbHeight null take a byte 1, an int 150 and a byte 0 before cover is read.
        cover = in.readString();
        if (in.readByte() == 0) {
            coverWidth = null;
        } else {
            coverWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            coverHeight = null;
        } else {
            coverHeight = in.readInt();
        }
        small = in.readString();
        if (in.readByte() == 0) {
            smallWidth = null;
        } else {
            smallWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            smallHeight = null;
        } else {
            smallHeight = in.readInt();
        }
        medium = in.readString();
        if (in.readByte() == 0) {
            mediumWidth = null;
        } else {
            mediumWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            mediumHeight = null;
        } else {
            mediumHeight = in.readInt();
        }
        xsmall = in.readString();
        if (in.readByte() == 0) {
            xsmallWidth = null;
        } else {
            xsmallWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            xsmallHeight = null;
        } else {
            xsmallHeight = in.readInt();
        }
        xlarge = in.readString();
        if (in.readByte() == 0) {
            xlargeWidth = null;
        } else {
            xlargeWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            xlargeHeight = null;
        } else {
            xlargeHeight = in.readInt();
        }
        // large is the last variant, matching the last string written in writeToParcel.
        large = in.readString();
        if (in.readByte() == 0) {
            largeWidth = null;
        } else {
            largeWidth = in.readInt();
        }
        // After this read the Parcel position sits just past the whole Photo, so a caller reading
        // further values from the same Parcel starts at the right place.
        if (in.readByte() == 0) {
            largeHeight = null;
        } else {
            largeHeight = in.readInt();
        }
    }

    /**
     * Android calls createFromParcel with the stream positioned at the start of a Photo written by
     * writeToParcel, while newArray only allocates an empty array of the requested size.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the marshalled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        // A null width writes only the 0 flag, and a non-null one writes flag 1 and then the
        // value, which is the layout the readByte checks in the constructor expect.
        if (thumbWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            // writeInt unboxes the Integer, which is why it sits inside the non-null branch, since
            // unboxing null throws NullPointerException.
            dest.writeByte((byte) 1);
            dest.writeInt(thumbWidth);
        }
        if (thumbHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(thumbHeight);
        }
        dest.writeString(cover);
        if (coverWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(coverWidth);
        }
        if (coverHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(coverHeight);
        }
        dest.writeString(small);
        if (smallWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(smallWidth);
        }
        if (smallHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(smallHeight);
        }
        dest.writeString(medium);
        if (mediumWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mediumWidth);
        }
        if (mediumHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mediumHeight);
        }
        dest.writeString(xsmall);
        if (xsmallWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(xsmallWidth);
        }
        if (xsmallHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(xsmallHeight);
        }
        // xlarge is written before large here and read before large above, and both sides must
        // keep this order.
        dest.writeString(xlarge);
        if (xlargeWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(xlargeWidth);
        }
        if (xlargeHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(xlargeHeight);
        }
        dest.writeString(large);
        if (largeWidth == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(largeWidth);
        }
        // Last slot: a Photo with every field null writes seven null strings and fourteen 0 flag
        // bytes, and no ints.
        if (largeHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(largeHeight);
        }
    }

    /**
     * @return The thumb
     */
    public String getThumb() {
        // Returns the field as stored, which is null when the JSON lacked the key or a setter
        // cleared it.
        return thumb;
    }

    /**
     * @param thumb The thumb
     */
    public void setThumb(String thumb) {
        // Gson sets the fields directly through reflection, so setters like this one only matter
        // for code that builds or edits a Photo after parsing.
        this.thumb = thumb;
    }

    /**
     * @return The thumbWidth
     */
    public Integer getThumbWidth() {
        return thumbWidth;
    }

    /**
     * @param thumbWidth The thumb_width
     */
    public void setThumbWidth(Integer thumbWidth) {
        // Accepts null, and writeToParcel then writes a 0 flag and no int for this width.
        this.thumbWidth = thumbWidth;
    }

    /**
     * @return The thumbHeight
     */
    public Integer getThumbHeight() {
        return thumbHeight;
    }

    /**
     * @param thumbHeight The thumb_height
     */
    public void setThumbHeight(Integer thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    /**
     * @return The cover
     */
    public String getCover() {
        return cover;
    }

    /**
     * @param cover The cover
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * @return The coverWidth
     */
    public Integer getCoverWidth() {
        // Assigning this result to an int throws NullPointerException when the value is null.
        return coverWidth;
    }

    /**
     * @param coverWidth The cover_width
     */
    public void setCoverWidth(Integer coverWidth) {
        this.coverWidth = coverWidth;
    }

    /**
     * @return The coverHeight
     */
    public Integer getCoverHeight() {
        return coverHeight;
    }

    /**
     * @param coverHeight The cover_height
     */
    public void setCoverHeight(Integer coverHeight) {
        // Setting a height does not touch the matching width, because the two are stored, parceled
        // and flagged independently.
        this.coverHeight = coverHeight;
    }

    /**
     * @return The small
     */
    public String getSmall() {
        return small;
    }

    /**
     * @param small The small
     */
    public void setSmall(String small) {
        this.small = small;
    }

    /**
     * @return The smallWidth
     */
    public Integer getSmallWidth() {
        return smallWidth;
    }

    /**
     * @param smallWidth The small_width
     */
    public void setSmallWidth(Integer smallWidth) {
        this.smallWidth = smallWidth;
    }

    /**
     * @return The smallHeight
     */
    public Integer getSmallHeight() {
        // A plain read of the public field, which other code may also change directly.
        return smallHeight;
    }

    /**
     * @param smallHeight The small_height
     */
    public void setSmallHeight(Integer smallHeight) {
        this.smallHeight = smallHeight;
    }

    /**
     * @return The medium
     */
    public String getMedium() {
        return medium;
    }

    /**
     * @param medium The medium
     */
    public void setMedium(String medium) {
        this.medium = medium;
    }

    /**
     * @return The mediumWidth
     */
    public Integer getMediumWidth() {
        return mediumWidth;
    }

    /**
     * @param mediumWidth The medium_width
     */
    public void setMediumWidth(Integer mediumWidth) {
        // There is no range check, so negative or zero sizes are stored and parceled as given.
        this.mediumWidth = mediumWidth;
    }

    /**
     * @return The mediumHeight
     */
    public Integer getMediumHeight() {
        return mediumHeight;
    }

    /**
     * @param mediumHeight The medium_height
     */
    public void setMediumHeight(Integer mediumHeight) {
        this.mediumHeight = mediumHeight;
    }

    /**
     * @return The xsmall
     */
    public String getXsmall() {
        return xsmall;
    }

    /**
     * @param xsmall The xsmall
     */
    public void setXsmall(String xsmall) {
        this.xsmall = xsmall;
    }

    /**
     * @return The xsmallWidth
     */
    public Integer getXsmallWidth() {
        return xsmallWidth;
    }

    /**
     * @param xsmallWidth The xsmall_width
     */
    public void setXsmallWidth(Integer xsmallWidth) {
        this.xsmallWidth = xsmallWidth;
    }

    /**
     * @return The xsmallHeight
     */
    public Integer getXsmallHeight() {
        return xsmallHeight;
    }

    /**
     * @param xsmallHeight The xsmall_height
     */
    public void setXsmallHeight(Integer xsmallHeight) {
        this.xsmallHeight = xsmallHeight;
    }

    /**
     * @return The xlarge
     */
    public String getXlarge() {
        return xlarge;
    }

    /**
     * @param xlarge The xlarge
     */
    public void setXlarge(String xlarge) {
        this.xlarge = xlarge;
    }

    /**
     * @return The xlargeWidth
     */
    public Integer getXlargeWidth() {
        return xlargeWidth;
    }

    /**
     * @param xlargeWidth The xlarge_width
     */
    public void setXlargeWidth(Integer xlargeWidth) {
        this.xlargeWidth = xlargeWidth;
    }

    /**
     * @return The xlargeHeight
     */
    public Integer getXlargeHeight() {
        return xlargeHeight;
    }

    /**
     * @param xlargeHeight The xlarge_height
     */
    public void setXlargeHeight(Integer xlargeHeight) {
        // Values are not checked against the matching string field, so a height can be set while
        // xlarge is null.
        this.xlargeHeight = xlargeHeight;
    }

    /**
     * @return The large
     */
    public String getLarge() {
        return large;
    }

    /**
     * @param large The large
     */
    public void setLarge(String large) {
        // Replaces the string only, and the large dimensions keep their previous values.
        this.large = large;
    }

    /**
     * @return The largeWidth
     */
    public Integer getLargeWidth() {
        return largeWidth;
    }

    /**
     * @param largeWidth The large_width
     */
    public void setLargeWidth(Integer largeWidth) {
        this.largeWidth = largeWidth;
    }

    /**
     * @return The largeHeight
     */
    public Integer getLargeHeight() {
        return largeHeight;
    }

    /**
     * @param largeHeight The large_height
     */
    public void setLargeHeight(Integer largeHeight) {
        // Last accessor pair; changing this value after writeToParcel does not alter a Parcel
        // already written.
        this.largeHeight = largeHeight;
    }


}
