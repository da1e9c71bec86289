/*
 * The three states of a task: running, succeeded or failed.
 */
package com.jalvovex.florasaini.utils;

public enum TaskStatus {
    RUNNING, SUCCESS, FAILED;
}
