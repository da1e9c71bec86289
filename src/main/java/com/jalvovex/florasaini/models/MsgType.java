package com.jalvovex.florasaini.models;

/**
 * Outcome passed to the message and action callbacks.
 */
public enum MsgType {
    SUCCESS,
    ERROR
}
