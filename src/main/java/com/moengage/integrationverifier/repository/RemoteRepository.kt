/*
 * Abstracts the two network calls, each of which returns an a_2 outcome and may throw
 * JSONException while its body is built.
 */
package com.moengage.integrationverifier.repository

import com.moengage.core.j.d
import com.moengage.core.j.k
import com.moengage.core.rest.a_2
import org.json.JSONException

internal interface RemoteRepository {

    @Throws(JSONException::class)
    fun registerDevice(request: k): a_2

    @Throws(JSONException::class)
    fun unregisterDevice(request: d): a_2
}
