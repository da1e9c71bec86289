/*
 * Pairs the kind of request that was sent with the a_2 outcome it produced.
 */
package com.moengage.integrationverifier.model

import com.moengage.core.rest.a_2

data class NetworkResult(val requestType: RequestType, val apiResult: a_2)
