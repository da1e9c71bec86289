package com.jalvovex.florasaini.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson reads each field from the JSON key in its SerializedName; only coins has a Kotlin default.
 * Parcelable and with plain fields, as ResponseData parcels it and Java reads coinsxp.coins.
 */
data class Coinsxp(
    @SerializedName("cb_coins") @JvmField var cbCoins: Int,
    @SerializedName("coins") @JvmField var coins: Int = 0,
    @SerializedName("comment_channel_name") @JvmField var commentChannelName: String,
    @SerializedName("gift_channel_name") @JvmField var giftChannelName: String,
    @SerializedName("xp") @JvmField var xp: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cbCoins)
        dest.writeInt(coins)
        dest.writeString(commentChannelName)
        dest.writeString(giftChannelName)
        dest.writeInt(xp)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Coinsxp> {
            override fun createFromParcel(parcel: Parcel): Coinsxp = Coinsxp(parcel)
            override fun newArray(size: Int): Array<Coinsxp?> = arrayOfNulls(size)
        }
    }
}
