/*
 * Sends requests through ApiManager and converts each nullable response into an a_2 outcome, using
 * one ResponseMapper created with the instance. A JSONException from ApiManager passes straight
 * through to the caller.
 */
package com.moengage.integrationverifier.repository

import com.moengage.core.j.d
import com.moengage.core.j.k
import com.moengage.core.rest.a_2
import org.json.JSONException

internal class RemoteRepositoryImpl(private val apiManager: ApiManager) : RemoteRepository {

    private val responseMapper = ResponseMapper()

    @Throws(JSONException::class)
    override fun registerDevice(request: k): a_2 {
        return responseMapper.mapResponse(
            apiManager.registerDevice(
                request
            )
        )
    }

    @Throws(JSONException::class)
    override fun unregisterDevice(request: d): a_2 {
        return responseMapper.mapResponse(apiManager.unregisterDevice(request))
    }
}
