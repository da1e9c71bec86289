package com.jalvovex.florasaini.models;

/**
 * State of a network load, carried by NetworkState.
 */
public enum NetworkStatus {
    LOADING,
    SUCCESS,
    FAILED,
    ERROR
}
