package com.jalvovex.florasaini.models

import com.google.gson.annotations.SerializedName

/**
 * Gson reads each field from the JSON key in its SerializedName; only coins has a Kotlin default.
 */
data class Coinsxp(
    @SerializedName("cb_coins") var cbCoins: Int,
    @SerializedName("coins") var coins: Int = 0,
    @SerializedName("comment_channel_name") var commentChannelName: String,
    @SerializedName("gift_channel_name") var giftChannelName: String,
    @SerializedName("xp") var xp: Int
)
