/*
 * Single-method callback that asks the implementer to refresh through onRefresh2.
 */
package com.jalvovex.florasaini.listeners;

public interface Refreshable {
    void onRefresh2();
}
