/*
 * Reduces a response to an outcome: null becomes IO_EXCEPTION, 200 in field a becomes SUCCESS, and
 * any other value, such as 404, becomes FAILURE.
 */
package com.moengage.integrationverifier.repository

import com.moengage.core.rest.a_2
import com.moengage.core.rest.d

internal class ResponseMapper {

    fun mapResponse(response: d?): a_2 {
        return when {
            response == null -> {
                a_2.IO_EXCEPTION
            }
            response.a == 200 -> {
                a_2.SUCCESS
            }
            else -> {
                a_2.FAILURE
            }
        }
    }
}
