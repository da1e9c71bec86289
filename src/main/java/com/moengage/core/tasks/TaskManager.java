package com.moengage.core.tasks;

import com.moengage.core.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton Manager class to add, remove and control all tasks.
 * This class also provides a way to remove the tasks tag from Global queue.
 */
public class TaskManager {

    private static volatile TaskManager instance;

    // Keeps track of tags of all tasks which are in queue or are running
    private Set<String> queuedTags;

    private TaskManager() {
        queuedTags = new HashSet<>();
    }

    /**
     * Returns a single instance of the Task manager.
     *
     * @return only instance of task manager
     */
    public static TaskManager getInstance() {
        // Lazy singleton, so every caller shares one queuedTags set.
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the task to end of queue.
     * Maintains the order of execution.
     *
     * @param task Task to be executed in background
     * @return boolean If the task was added, possible false if already present in queue.
     */
    public synchronized boolean addTaskToQueue2(Task2 task) {
        if (task == null) {
            return false;
        }
        Logger.debug("TaskManager addTaskToQueue() Trying to add " + task.getTag() +
                " to the queue");
        // This check and the tag record below are two separate steps, kept together by the lock on this manager.
        boolean canAdd = isTaskAvailable(task);
        if (canAdd) {
            Logger.debug(task.getTag() + " added to queue");
            // The tag is recorded before the task is handed on, because the executor may run it at
            // once and runTask removes the tag. Recording it afterwards could leave a stale tag
            // that blocks every later unique task with that tag.
            queuedTags.add(task.getTag());
            TaskExecutor.getInstance().addTask(task);
            return true;
        } else {
            Logger.debug("TaskManager addTaskToQueue() Task is already queued. " +
                    "Cannot add it to queue. Task : " + task.getTag());
            return false;
        }
    }

    /**
     * Adds the task to the beginning of queue.
     * Used to execute tasks out of order.
     * <p>
     * Note: If task is already in queue and is unique then it will not be added
     *
     * @param task Task to be executed in background
     * @return boolean If the task was added, possibly false if already present in queue.
     */
    public synchronized boolean addTaskToFront(Task2 task) {
        if (task == null) {
            return false;
        }
        Logger.debug("TaskManager addTaskToQueueBeginning() Trying to add " + task.getTag() +
                " to the queue");
        boolean canAdd = isTaskAvailable(task);
        if (canAdd) {
            Logger.debug("TaskManager addTaskToQueueBeginning() " + task.getTag() +
                    " added to beginning of queue");
            // Same tag rule as addTaskToQueue2. Only the position in the queue differs.
            queuedTags.add(task.getTag());
            TaskExecutor.getInstance().addTaskFirst(task);
            return true;
        } else {
            Logger.debug("TaskManager addTaskToQueueBeginning() : Task is already queued. Cannot add it to queue.");
            return false;
        }
    }

    /**
     * Starts the task immediately, does not add to queue.
     * If same task is already in progress do not start it again.
     *
     * @param task Task to be executed
     * @return boolean If the task has started
     */
    public synchronized boolean startTask2(Task2 task) {
        // The duplicate rule still applies, but the task skips the queue and can run alongside
        // whatever queued task is in progress.
        if (task == null) {
            return false;
        }
        Logger.debug("TaskManager startTask() : Try to start task " + task.getTag());
        boolean canStart = isTaskAvailable(task);
        if (canStart) {
            Logger.debug("TaskManager Starting task " + task.getTag());
            queuedTags.add(task.getTag());
            TaskExecutor.getInstance().executeTask(task);
            return true;
        } else {
            Logger.debug("TaskManager startTask() : Cannot start task. Task is already in progress or queued. " + task.getTag());
            return false;
        }
    }

    /**
     * Checks if the given task should be added to the queue or not
     *
     * @param task Task to be checked if available or not
     * @return boolean If the task should be added to the queue or not,
     * returns True if the task is unique and not present in the queue currently
     */
    private boolean isTaskAvailable(Task2 task) {
        // Non-unique tasks are always accepted, but their tags still go into queuedTags. A unique
        // task is therefore refused while any task with the same tag is pending.
        if (task.isUnique()) {
            return !queuedTags.contains(task.getTag());
        } else {
            return true;
        }
    }

    /**
     * Remove the task from queuedTags.
     * Basically removes the tag of the task from global queuedTags
     */
    synchronized void removeTaskFromList2(String tag) {
        Logger.debug("TaskManager removeTaskFromList() : Removing tag from list: " + tag);
        // The set holds each tag once, so the first completion of a shared tag clears it even
        // while another task with that tag is still pending.
        queuedTags.remove(tag);
    }

}
