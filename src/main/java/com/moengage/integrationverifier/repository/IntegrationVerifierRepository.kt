/*
 * Runs the register and unregister flows and records their outcome locally. It implements both
 * repository interfaces by delegating to the injected remote and local instances, so callers reach
 * everything through one object. Each flow builds its request from local data and sends it through
 * the remote side. Only a SUCCESS result updates the registered flag and register time. Any
 * exception is logged and turned into a SOMETHING_WENT_WRONG result, so neither flow throws.
 */
package com.moengage.integrationverifier.repository

import android.os.Build
import com.moe.pushlibrary.models.GeoLocation
import com.moengage.core.j.b_2
import com.moengage.core.j.d
import com.moengage.core.j.k
import com.moengage.core.l_2
import com.moengage.core.rest.a_2
import com.moengage.core.t
import com.moengage.integrationverifier.model.NetworkResult
import com.moengage.integrationverifier.model.RequestType
import org.json.JSONException

internal class IntegrationVerifierRepository(
    private val remoteRepository: RemoteRepository,
    private val localRepository: LocalRepository
) :
    LocalRepository,
    RemoteRepository {

    private val tag = "IntVerifyVerificationRepository"

    fun performRegistration(): NetworkResult {
        try {
            // A missing last location is sent as 0.0, 0.0 instead of failing, and a null push id
            // is passed through unchanged.
            val request = k(
                localRepository.getBaseRequest(),
                localRepository.getLastLocation() ?: GeoLocation(0.0, 0.0),
                Build.MANUFACTURER,
                localRepository.getPushId(),
                Build.MODEL
            )
            val result = registerDevice(request)

            // Local state changes only on SUCCESS, so FAILURE or IO_EXCEPTION results are still
            // returned but leave the stored flag and time as they were.
            if (result == a_2.SUCCESS) {
                setRegistered(true)
                setRegisterTime(t.c())
            }
            return NetworkResult(RequestType.REGISTER_DEVICE, result)
        } catch (exception: Exception) {
            l_2.c("$tag registerDevice() : ", exception)
        }
        // Reached only when the try block threw, because every path through that block returns.
        return NetworkResult(RequestType.REGISTER_DEVICE, a_2.SOMETHING_WENT_WRONG)
    }

    fun performUnregistration(): NetworkResult {
        try {
            val request = d(localRepository.getBaseRequest())
            val result = unregisterDevice(request)
            if (result == a_2.SUCCESS) {
                setRegistered(false)
                // Resetting the time to 0 along with setRegistered(false) undoes the two writes
                // made after a successful registration.
                setRegisterTime(0)
            }
            return NetworkResult(RequestType.UNREGISTER_DEVICE, result)
        } catch (exception: Exception) {
            l_2.a("$tag unregisterDevice() : ", exception)
        }
        return NetworkResult(RequestType.UNREGISTER_DEVICE, a_2.SOMETHING_WENT_WRONG)
    }

    @Throws(JSONException::class)
    override fun unregisterDevice(request: d): a_2 {
        return remoteRepository.unregisterDevice(request)
    }

    @Throws(JSONException::class)
    override fun registerDevice(request: k): a_2 {
        return remoteRepository.registerDevice(request)
    }

    override fun getRegisterTime(): Long {
        return localRepository.getRegisterTime()
    }

    override fun setRegisterTime(time: Long) {
        return localRepository.setRegisterTime(time)
    }

    override fun isRegistered(): Boolean {
        return localRepository.isRegistered()
    }

    override fun setRegistered(registered: Boolean) {
        return localRepository.setRegistered(registered)
    }

    override fun getPushId(): String? {
        return localRepository.getPushId()
    }

    override fun getLastLocation(): GeoLocation? {
        return localRepository.getLastLocation()
    }

    override fun getBaseRequest(): b_2 {
        return localRepository.getBaseRequest()
    }
}
