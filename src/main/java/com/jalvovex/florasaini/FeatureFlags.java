/*
 * Holds one app-wide switch, enabled, which is fixed to true.
 */
package com.jalvovex.florasaini;

public final class FeatureFlags {
    public static final Boolean enabled = true;
}
