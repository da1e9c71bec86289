/*
 * The executor calls getResult as the task's work; unique tasks are deduplicated by tag.
 */
package com.moengage.core.tasks;

public interface Task2 {

    TaskResult getResult();

    String getTag();

    boolean isUnique();
}
