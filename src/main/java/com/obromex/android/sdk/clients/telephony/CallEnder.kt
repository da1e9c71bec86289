/*
 * Abstracts one action that ends a call and reports the result as a Boolean.
 */
package com.obromex.android.sdk.clients.telephony

internal interface CallEnder {
    fun endCall(): Boolean
}
