/*
 * Ends a call through the system TelecomManager. Any exception, such as a missing permission, is
 * caught and reported as false.
 */
package com.obromex.android.sdk.clients.telephony

import android.content.Context
import android.telecom.TelecomManager

internal class TelecomCallEnder(context: Context) : CallEnder {

    private val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager

    override fun endCall(): Boolean = try {
        telecomManager.endCall()
    } catch (e: Exception) {
        false
    }
}
