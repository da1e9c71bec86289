/*
 * Like ActionCallback, but its single method also passes a non-null result object typed Any.
 */
package com.jalvovex.florasaini.listeners

import com.jalvovex.florasaini.models.MsgType

interface ActionObjectCallback {
   fun actionObjectCompleted(msgType: MsgType, error: String, obj: Any)
}
