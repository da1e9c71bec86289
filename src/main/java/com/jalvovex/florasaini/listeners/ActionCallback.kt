/*
 * Declares a single-method listener that receives a MsgType together with an error string.
 */
package com.jalvovex.florasaini.listeners

import com.jalvovex.florasaini.models.MsgType

interface ActionCallback {
   fun actionCompleted(msgType: MsgType, error: String)
}
