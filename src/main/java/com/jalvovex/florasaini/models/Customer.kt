/*
 * Maps a customer JSON object onto Kotlin properties through Gson. Each property is read from the
 * key in its SerializedName, so _id lands in id and customer_id in customerId. Unlike Coinsxp, it
 * is not Parcelable, uses no JvmField and gives no property a default.
 */
package com.jalvovex.florasaini.models

import com.google.gson.annotations.SerializedName

/**
 * All 22 properties are mutable vars. Only the three verified and completed flags are Booleans;
 * dob, last_visited and both block_*_ids values stay plain strings.
 */
data class Customer(
    @SerializedName("apple_id") var appleId: String,
    @SerializedName("artist_id") var artistId: String,
    @SerializedName("block_comment_ids") var blockCommentIds: String,
    @SerializedName("block_content_ids") var blockContentIds: String,
    @SerializedName("customer_id") var customerId: String,
    @SerializedName("email") var email: String,
    @SerializedName("email_verified") var emailVerified: Boolean,
    @SerializedName("facebook_id") var facebookId: String,
    @SerializedName("first_name") var firstName: String,
    @SerializedName("gender") var gender: String,
    @SerializedName("google_id") var googleId: String,
    @SerializedName("_id") var id: String,
    @SerializedName("identity") var identity: String,
    @SerializedName("last_name") var lastName: String,
    @SerializedName("last_visited") var lastVisited: String,
    @SerializedName("mobile") var mobile: String,
    @SerializedName("mobile_code") var mobileCode: String,
    @SerializedName("mobile_verified") var mobileVerified: Boolean,
    @SerializedName("profile_completed") var profileCompleted: Boolean,
    @SerializedName("picture") var picture: String,
    @SerializedName("status") var status: String,
    @SerializedName("dob") var dob: String
)
