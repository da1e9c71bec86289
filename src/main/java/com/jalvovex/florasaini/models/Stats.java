/*
 * Holds engagement counts for an item (likes, comments, shares, childrens, hot and cold likes) as
 * nullable Integers, filled by Gson through the @SerializedName keys and copied across processes
 * through a Parcel. Each count is encoded as a presence byte followed by an int only when present,
 * so the reader in the constructor and the writer in writeToParcel must walk the six fields in the
 * same order with the same null rule.
 */
package com.jalvovex.florasaini.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stats implements Parcelable
{

    @Expose
    @SerializedName(value = "likes")
    public Integer likes;
    @Expose
    @SerializedName(value = "comments")
    public Integer comments;
    @Expose
    @SerializedName(value = "shares")
    public Integer shares;
    @Expose
    @SerializedName(value = "childrens")
    public Integer childrens;
    @Expose
    @SerializedName(value = "hot_likes")
    public Integer hotLikes;
    @Expose
    @SerializedName(value = "cold_likes")
    public Integer coldLikes;
    public final static Creator<Stats> CREATOR = new Creator<Stats>() {

        @Override
        public Stats createFromParcel(Parcel in) {
            return new Stats(in);
        }

        @Override
        public Stats[] newArray(int size) {
            return (new Stats[size]);
        }

    }
    ;

    /**
     * Each field begins with a marker byte: 0 means the field was null and no int follows,
     * anything else means an int follows. For likes = null and comments = 7 the stream starts 0,
     * 1, 7, so reading comments one slot early would take the marker 1 as its value.
     */
    protected Stats(Parcel in) {
        if (in.readByte() == 0) {
            likes = null;
        } else {
            likes = in.readInt();
        }
        if (in.readByte() == 0) {
            comments = null;
        } else {
            comments = in.readInt();
        }
        if (in.readByte() == 0) {
            shares = null;
        } else {
            shares = in.readInt();
        }
        if (in.readByte() == 0) {
            childrens = null;
        } else {
            childrens = in.readInt();
        }
        if (in.readByte() == 0) {
            hotLikes = null;
        } else {
            hotLikes = in.readInt();
        }
        if (in.readByte() == 0) {
            coldLikes = null;
        } else {
            coldLikes = in.readInt();
        }
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public Integer getShares() {
        return shares;
    }

    public void setShares(Integer shares) {
        this.shares = shares;
    }

    public Integer getChildrens() {
        return childrens;
    }

    public void setChildrens(Integer childrens) {
        this.childrens = childrens;
    }

    public Integer getHotLikes() {
        return hotLikes;
    }

    public void setHotLikes(Integer hotLikes) {
        this.hotLikes = hotLikes;
    }

    public Integer getColdLikes() {
        return coldLikes;
    }

    public void setColdLikes(Integer coldLikes) {
        this.coldLikes = coldLikes;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the marker first so the reader can tell a null count from 0; without it a null
        // could not be written at all, since writeInt needs an unboxed int and unboxing null
        // throws a NullPointerException.
        if (likes == null) {
            dest.writeByte(((byte) 0));
        } else {
            dest.writeByte(((byte) 1));
            dest.writeInt(likes);
        }
        if (comments == null) {
            dest.writeByte(((byte) 0));
        } else {
            dest.writeByte(((byte) 1));
            dest.writeInt(comments);
        }
        if (shares == null) {
            dest.writeByte(((byte) 0));
        } else {
            dest.writeByte(((byte) 1));
            dest.writeInt(shares);
        }
        if (childrens == null) {
            dest.writeByte(((byte) 0));
        } else {
            dest.writeByte(((byte) 1));
            dest.writeInt(childrens);
        }
        if (hotLikes == null) {
            dest.writeByte(((byte) 0));
        } else {
            dest.writeByte(((byte) 1));
            dest.writeInt(hotLikes);
        }
        if (coldLikes == null) {
            dest.writeByte(((byte) 0));
        } else {
            dest.writeByte(((byte) 1));
            dest.writeInt(coldLikes);
        }
    }

}
