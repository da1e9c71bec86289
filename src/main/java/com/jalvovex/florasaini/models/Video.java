/*
 * Describes a media item: a playback url, a url_naked variant, embed code, player type, a cover
 * image and five sized images (xsmall, small, medium, large, xlarge) plus a thumbnail, each with
 * an optional width and height. Image fields are mapped from JSON by Gson through the
 * @SerializedName keys, while the playback fields carry no annotations. The whole object travels
 * through a Parcel, where strings go in as they are and every nullable Integer dimension is
 * preceded by a presence byte; the constructor and writeToParcel must keep an identical sequence,
 * which starts with the five playback strings.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable
{

    @Expose
    @SerializedName(value = "thumb")
    public String thumb;
    @Expose
    @SerializedName(value = "thumb_width")
    public Integer thumbWidth;
    @Expose
    @SerializedName(value = "thumb_height")
    public Integer thumbHeight;
    @Expose
    @SerializedName(value = "cover_width")
    public Integer coverWidth;
    @Expose
    @SerializedName(value = "cover_height")
    public Integer coverHeight;
    @Expose
    @SerializedName(value = "small")
    public String small;
    @Expose
    @SerializedName(value = "small_width")
    public Integer smallWidth;
    @Expose
    @SerializedName(value = "small_height")
    public Integer smallHeight;
    @Expose
    @SerializedName(value = "medium")
    public String medium;
    @Expose
    @SerializedName(value = "medium_width")
    public Integer mediumWidth;
    @Expose
    @SerializedName(value = "medium_height")
    public Integer mediumHeight;
    @Expose
    @SerializedName(value = "xsmall")
    public String xsmall;
    @Expose
    @SerializedName(value = "xsmall_width")
    public Integer xsmallWidth;
    @Expose
    @SerializedName(value = "xsmall_height")
    public Integer xsmallHeight;
    @Expose
    @SerializedName(value = "xlarge")
    public String xlarge;
    @Expose
    @SerializedName(value = "xlarge_width")
    public Integer xlargeWidth;
    @Expose
    @SerializedName(value = "xlarge_height")
    public Integer xlargeHeight;
    @Expose
    @SerializedName(value = "large")
    public String large;
    @Expose
    @SerializedName(value = "large_width")
    public Integer largeWidth;
    @Expose
    @SerializedName(value = "large_height")
    public Integer largeHeight;
    /**
     * These five strings have no Gson annotations, so under default Gson settings they bind to
     * JSON keys spelled exactly like the field names.
     */
    public String url;
    public String url_naked;
    public String embed_code;
    public String cover;
    public String player_type;

    /**
     * CREATOR is how Android rebuilds a Video, including when Shoutout reads its how_to_video; it
     * simply forwards to the protected constructor.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * Reads the five playback strings first, then the thumbnail group, then the cover dimensions,
     * then one image group per size (name string, then width, then height) in the order small,
     * medium, xsmall, xlarge, large; this order differs from the field declarations and only has
     * to match writeToParcel.
     */
    protected Video(Parcel in) {
        cover = in.readString();
        embed_code = in.readString();
        player_type = in.readString();
        url = in.readString();
        url_naked = in.readString();
        thumb = in.readString();
        // A 0 byte means the width was null and no int follows; for thumbWidth = 120 the writer
        // puts 1 then 120, for a null it puts just 0.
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
        // The cover's width and height are read right after the thumbnail's, apart from the cover
        // string itself, which was the first value in the stream.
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
        // Each size group starts with its image string, which is written without a presence byte
        // since writeString already handles null.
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
        large = in.readString();
        if (in.readByte() == 0) {
            largeWidth = null;
        } else {
            largeWidth = in.readInt();
        }
        if (in.readByte() == 0) {
            largeHeight = null;
        } else {
            largeHeight = in.readInt();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings need no null marker because writeString records null itself; only the Integer
        // dimensions below need the explicit 0/1 byte.
        parcel.writeString(cover);
        parcel.writeString(embed_code);
        parcel.writeString(player_type);
        parcel.writeString(url);
        parcel.writeString(url_naked);
        parcel.writeString(thumb);
        // Writing the presence byte before the int keeps null distinct from 0 and avoids unboxing
        // a null Integer, which would throw.
        if (thumbWidth == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(thumbWidth);
        }
        if (thumbHeight == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(thumbHeight);
        }
        if (coverWidth == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(coverWidth);
        }
        if (coverHeight == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(coverHeight);
        }
        parcel.writeString(small);
        if (smallWidth == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(smallWidth);
        }
        if (smallHeight == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(smallHeight);
        }
        parcel.writeString(medium);
        if (mediumWidth == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(mediumWidth);
        }
        if (mediumHeight == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(mediumHeight);
        }
        parcel.writeString(xsmall);
        if (xsmallWidth == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(xsmallWidth);
        }
        if (xsmallHeight == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(xsmallHeight);
        }
        parcel.writeString(xlarge);
        if (xlargeWidth == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(xlargeWidth);
        }
        if (xlargeHeight == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(xlargeHeight);
        }
        // The large group is written last, so a field appended to Video has to go after
        // largeHeight here and after the last read in the constructor.
        parcel.writeString(large);
        if (largeWidth == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(largeWidth);
        }
        if (largeHeight == null) {
            parcel.writeByte(((byte) 0));
        } else {
            parcel.writeByte(((byte) 1));
            parcel.writeInt(largeHeight);
        }
    }
}
