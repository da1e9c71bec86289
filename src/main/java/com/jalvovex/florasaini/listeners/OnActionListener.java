/*
 * Generic callback that passes an action code, a position, an untyped payload and an extra string.
 */
package com.jalvovex.florasaini.listeners;

public interface OnActionListener {
    void onAction(int action, int position, Object data, String extra);
}
