/*
 * Shared ResultCallback2 whose onResult ignores its arguments and does nothing.
 */
package com.jalvovex.florasaini.activity

import com.jalvovex.florasaini.listeners.ResultCallback2

object NoopItemCallback : ResultCallback2 {
    override fun onResult(int1: Int, int2: Int, anything: Any?) {}
}
