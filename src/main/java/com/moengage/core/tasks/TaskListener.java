package com.moengage.core.tasks;

/**
 * Interface implemented by all listeners for the task queue.
 */
public interface TaskListener {
    /**
     * Called when a task is completed
     * @param tag Tag of the task completed
     * @param result Result object returned by the task
     */
    void onTaskCompleted(String tag, TaskResult result);
}
