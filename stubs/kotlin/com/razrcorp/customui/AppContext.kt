// Stands in for the maker's private UI kit (com.razrcorp.customui), not served: the application
// context, as a top-level property and as AppSharedPreference.context.
package com.razrcorp.customui

import android.content.Context
import com.jalvovex.florasaini.RazrApplication

val appContext: Context
    get() = RazrApplication.getAppContext()

object AppSharedPreference {
    @JvmStatic
    val context: Context
        get() = RazrApplication.getAppContext()
}
