/*
 * Holds the payload Gson builds from a login reply, mapping each snake_case JSON key to its
 * property through the SerializedName annotation.
 */
package com.jalvovex.florasaini.models

import com.google.gson.annotations.SerializedName

/**
 * Both paginate_data and paginate deserialize into the same PaginateData type, and serverTime
 * reuses the ServerTime type nested in BucketData.
 */
data class LoginData(
    @SerializedName("coinsxp")
    var coinsxp: Coinsxp,
    @SerializedName("customer")
    var customer: Customer,
    @SerializedName("new_user")
    var newUser: Boolean,
    @SerializedName("re_loggedin")
    var reLoggedin: Boolean,
    @SerializedName("reward")
    var reward: Reward,
    @SerializedName("token")
    var token: String,
    @SerializedName("list")
    var list:List<ContentDetailsPojo>,
    @SerializedName("paginate_data")
    var paginateData : PaginateData,
    @SerializedName("paginate")
    var paginate : PaginateData,
    @SerializedName("server_time")
    var serverTime : BucketData.ServerTime
)
