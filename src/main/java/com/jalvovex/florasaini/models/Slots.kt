/*
 * Represents one time slot as a string, with a selected flag that starts false.
 */
package com.jalvovex.florasaini.models

class Slots {
    var slot : String =""
    var selected : Boolean = false
}
