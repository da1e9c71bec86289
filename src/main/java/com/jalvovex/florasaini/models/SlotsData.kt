/*
 * Holds the slot strings, which Gson fills from the JSON key named slots.
 */
package com.jalvovex.florasaini.models

import java.util.ArrayList

class SlotsData {
    var slots = ArrayList<String>()
}
