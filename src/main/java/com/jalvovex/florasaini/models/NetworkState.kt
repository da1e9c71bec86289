/*
 * Carries a request outcome: the status, response code and optional message passed to the
 * constructor are copied into mutable properties.
 */
package com.jalvovex.florasaini.models

class NetworkState(status: NetworkStatus, responseCode : Int,message : String?) {

    var status: NetworkStatus? = status
    var responseCode: Int? = responseCode
    var message = message
}
