/*
 * Implements LocalRepository by forwarding each call to the object returned by g_2.a(context),
 * which is fetched again on every call rather than kept in a field. getBaseRequest is the
 * exception and goes to com.moengage.core.o.c.b(context) instead. The registered flag and register
 * time written here are the values IntegrationVerifierRepository updates after a successful
 * register or unregister.
 */
package com.moengage.integrationverifier.repository

import android.content.Context
import com.moe.pushlibrary.models.GeoLocation
import com.moengage.core.g_2
import com.moengage.core.j.b_2

internal class ConfigLocalRepository(private val context: Context) : LocalRepository {

    override fun isRegistered(): Boolean {
        val configHelper = g_2.a(context)
        return configHelper.q()
    }

    override fun setRegistered(registered: Boolean) {
        val configHelper = g_2.a(context)
        configHelper.a(registered)
    }

    override fun getRegisterTime(): Long {
        val configHelper = g_2.a(context)
        return configHelper.p()
    }

    override fun setRegisterTime(time: Long) {
        val configHelper = g_2.a(context)
        configHelper.d(time)
    }

    override fun getPushId(): String? {
        val configHelper = g_2.a(context)
        return configHelper.a()
    }

    override fun getLastLocation(): GeoLocation? {
        val configHelper = g_2.a(context)
        return configHelper.i()
    }

    override fun getBaseRequest(): b_2 {
        return com.moengage.core.o.c.b(context)
    }
}
