/*
 * Models the video call slots reply, whose property names equal the JSON keys; the defaults stay
 * in place when a key is absent.
 */
package com.jalvovex.florasaini.models

class VideoCallSlotsResponse {
    var error : Boolean = false
    var status_code : Int = 0
    var data : SlotsData = SlotsData()
    var message : String = ""
    var error_messages = listOf<String>()
}
