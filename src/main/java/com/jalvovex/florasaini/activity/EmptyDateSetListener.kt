/*
 * Provides one shared OnDateSetListener, reached through the companion, for DatePickerDialog
 * constructors that need a listener.
 */
package com.jalvovex.florasaini.activity

import android.app.DatePickerDialog
import android.widget.DatePicker

// Listener that ignores date selections.
internal class EmptyDateSetListener : DatePickerDialog.OnDateSetListener {
    /**
     * The private constructor makes the companion's instance the only object of this class.
     */
    private constructor()

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
    }

    companion object {
        val instance: EmptyDateSetListener = EmptyDateSetListener()
    }
}
