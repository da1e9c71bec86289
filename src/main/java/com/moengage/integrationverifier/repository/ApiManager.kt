/*
 * Builds and sends the two integration POST calls, register and unregister, and returns the raw
 * response for the caller to map. Each method adds its own path to the builder from
 * com.moengage.core.o.c.b(), puts request.b.a() under a query_params key in a JSON body, sends it
 * with request.a, and reads the reply through e.
 */
package com.moengage.integrationverifier.repository

import com.moengage.core.j.d
import com.moengage.core.j.k
import com.moengage.core.rest.c
import com.moengage.core.rest.e
import org.json.JSONException
import org.json.JSONObject

internal class ApiManager {

    @Throws(JSONException::class)
    fun unregisterDevice(request: d): com.moengage.core.rest.d? {
        val uriBuilder = com.moengage.core.o.c.b().appendEncodedPath("integration/unregister_device")

        val requestBody = JSONObject()
        requestBody.put("query_params", request.b.a())
        val networkResponse = com.moengage.core.o.c.a(uriBuilder.build(), c.a_2.POST, request.a)
            .a(requestBody)
        return e(networkResponse.a()).a()
    }

    @Throws(JSONException::class)
    fun registerDevice(request: k): com.moengage.core.rest.d? {
        val uriBuilder = com.moengage.core.o.c.b().appendEncodedPath("integration/register_device")
        // Latitude and longitude are turned into strings here, and this chain on request.b runs
        // before request.b.a() is read into the body below.
        request.b
            .a("lat", request.f.latitude.toString())
            .a("lng", request.f.longitude.toString())
            .a("manufacturer", request.g)
            .a("push_id", request.h)
            .a("model", request.i)

        val requestBody = JSONObject()
        requestBody.put("query_params", request.b.a())
        val networkResponse =
            com.moengage.core.o.c.a(uriBuilder.build(), c.a_2.POST, request.a)
                .a(requestBody)
        return e(networkResponse.a()).a()
    }
}
