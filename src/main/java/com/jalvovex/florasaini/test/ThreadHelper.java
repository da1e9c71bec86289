package com.jalvovex.florasaini.test;

/**
 * Holds only a static no-op; the class keeps no state.
 */
public class ThreadHelper {
    // Does nothing with the given runnable.
    public static void runAsyncOperation(Runnable runnable) {
    }
}
