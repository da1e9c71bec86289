/*
 * Wraps one int error type code, fixed at construction. The constructor accepts any int, not only
 * the listed constants, and toString prints the raw code.
 */
package com.obromex.android.sdk;

/**
 * Why a profile could not be shared: an error type code.
 */
public class TrueError {

    public static final int ERROR_TYPE_NETWORK = 1;
    public static final int ERROR_TYPE_INVALID_PARTNER_KEY = 3;
    public static final int ERROR_TYPE_USER_DENIED = 2;
    public static final int ERROR_TYPE_PROVIDER_NOT_INSTALLED = 10;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "TrueError{errorType=" + errorType + "}";
    }
}
