/*
 * Wraps a login reply: Gson puts the payload into data as LoginData, beside the error flag,
 * message, status code and error messages.
 */
package com.jalvovex.florasaini.models

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("data")
    var `data`: LoginData,
    @SerializedName("error")
    var error: Boolean,
    @SerializedName("message")
    var message: String,
    @SerializedName("status_code")
    var statusCode: Int,
    @SerializedName("error_messages")
    var errorMessages: List<String>
)
