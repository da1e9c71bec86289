/*
 * Callback that forwards a request code, a result code and an untyped result object.
 */
package com.jalvovex.florasaini.listeners;

public interface ResultCallback2 {
    void onResult(int requestCode, int resultCode, Object data);
}
