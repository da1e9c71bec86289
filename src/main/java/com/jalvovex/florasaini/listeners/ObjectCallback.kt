package com.jalvovex.florasaini.listeners

fun interface ObjectCallback {
   /**
    * obj is typed Any?, so the receiver must check or cast its runtime type.
    */
   fun onResult(obj: Any?)
}
