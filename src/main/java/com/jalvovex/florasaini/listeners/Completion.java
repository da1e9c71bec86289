/*
 * Callback that signals an operation finished, with no result or error.
 */
package com.jalvovex.florasaini.listeners;

public interface Completion {
    void onComplete();
}
