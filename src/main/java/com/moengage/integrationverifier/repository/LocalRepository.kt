/*
 * Abstracts the locally stored state the verifier reads and writes: the registration flag and
 * time, the push id, the last location and the base request.
 */
package com.moengage.integrationverifier.repository

import com.moe.pushlibrary.models.GeoLocation
import com.moengage.core.j.b_2

internal interface LocalRepository {

    fun getRegisterTime(): Long

    fun setRegisterTime(time: Long)

    fun getPushId(): String?

    fun getLastLocation(): GeoLocation?

    fun getBaseRequest(): b_2

    fun isRegistered(): Boolean

    fun setRegistered(registered: Boolean)
}
