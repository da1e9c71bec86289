/*
 * Callback that delivers one boxed Boolean result, so the value may be null.
 */
package com.jalvovex.florasaini.listeners;

public interface BooleanCallback {
    void onBooleanResult(Boolean result);
}
