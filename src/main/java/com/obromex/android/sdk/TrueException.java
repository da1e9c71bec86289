package com.obromex.android.sdk;

/**
 * A verification failure reported to the app: a type code and a message.
 */
public class TrueException extends Exception {

    private final int exceptionType;

    public TrueException(int type, String message) {
        super(message);
        this.exceptionType = type;
    }

    public int getExceptionType() {
        return exceptionType;
    }
}
