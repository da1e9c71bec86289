package com.moengage.core.tasks;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Singleton class to handle the execution of the tasks.
 * Tasks are executed one at a time from the queue.
 * Next task is executed only if the current task is completed.
 * <p>
 * For tasks to run immediately and not be added to the queue use {@link TaskManager#startTask2(Task2)}.
 * <p>
 * New tasks can be added by two methods.
 * 1) At the end of the queue
 * 2) At the beginning of the queue
 */

public class TaskExecutor {

    // Singleton instance of com.moengage.core.tasks.TaskExecutor
    private static volatile TaskExecutor instance;

    private ExecutorService executor;
    private BlockingDeque<Task2> taskQueue;
    private final Object lock = new Object();
    private Task2 currentTask;
    private ArrayList<WeakReference<TaskListener>> listeners;

    private TaskExecutor() {
        // Queued tasks run one at a time because the next is submitted only after the previous
        // finishes. executeTask submissions can take extra pool threads and run in parallel.
        executor = Executors.newCachedThreadPool();
        taskQueue = new LinkedBlockingDeque<>();
        listeners = new ArrayList<>();
    }

    /**
     * Returns the singleton instance of TaskExecutor.
     * If the instance is not present in memory creates a new one.
     *
     * @return com.moengage.core.tasks.TaskExecutor Singleton
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the given task to the queue.
     * Also checks if the task should be started right away.
     *
     * @param task Task to be added to the queue
     */
    public void addTask(Task2 task) {
        if (task == null) return;
        taskQueue.add(task);
        executeNextIfIdle();
    }

    public void addTaskFirst(Task2 task) {
        if (task == null) return;
        // The task goes ahead of queued tasks but never interrupts the one already running.
        taskQueue.addFirst(task);
        executeNextIfIdle();
    }

    /**
     * Gets the currentTask being executed. Checks if the task is not null.
     * If current task is null then no task is in progress. Run the next task.
     */
    private void executeNextIfIdle() {
        // While a chain is running, currentTask stays non-null, so new tasks only wait in the
        // deque.
        synchronized (lock) {
            if (currentTask == null) {
                executeNextTask();
            }
        }
    }

    /**
     * Executes the next task in the queue.
     * Calls {@link #runTask(Task2)} on the executor thread.
     */
    private void executeNextTask() {
        // An empty poll sets currentTask back to null, which ends the chain and lets the next add
        // start a new one.
        final Task2 task;
        synchronized (lock) {
            currentTask = taskQueue.poll();
            task = currentTask;
        }
        if (task != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        runTask(task);
                    } finally {
                        // The next queued task is chained on the same pool thread once this one is
                        // done.
                        executeNextTask();
                    }
                }
            });
        }
    }

    /**
     * Runs the given task on the executor thread.
     * Used by {@link TaskManager#startTask2(Task2)} to run a task
     * immediately and not add it ot queue.
     *
     * @param task2 Task to be run
     */
    public void executeTask(final Task2 task2) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                runTask(task2);
            }
        });
    }

    /**
     * Runs the task and notify the result to listeners after completion.
     * Also removes this tag from global queue list.
     *
     * @param task2 Task to be executed
     */
    private void runTask(final Task2 task2) {
        // The work happens inside getResult(). The tag is cleared and listeners are told only for
        // a non-empty tag, so a task with an empty tag finishes without notification.
        TaskResult result = task2.getResult();
        String tag = task2.getTag();
        if (!TextUtils.isEmpty(tag)) {
            TaskManager.getInstance().removeTaskFromList2(tag);
            notifyListeners(tag, result);
        }
    }

    /**
     * @param listenerRef Listener to be removed
     */
    public void removeListener(WeakReference<TaskListener> listenerRef) {
        if (listeners == null ||
                listenerRef == null)
            return;
        // WeakReference does not override equals, so only the exact reference returned by
        // addListener matches here.
        synchronized (lock) {
            int i = listeners.indexOf(listenerRef);
            if (i != -1) {
                listeners.remove(i);
            }
        }
    }

    public WeakReference<TaskListener> addListener(TaskListener listener) {
        if (listener == null) return null;
        // Held weakly: a collected listener is skipped when notifying, but its reference stays in
        // the list until removeListener is called.
        WeakReference<TaskListener> listenerRef = new WeakReference<>(listener);
        synchronized (lock) {
            listeners.add(listenerRef);
        }
        return listenerRef;
    }

    private void notifyListeners(String tag, TaskResult result) {
        if (listeners == null) return;
        synchronized (lock) {
            // Callbacks run on the executor thread that finished the task, not on the thread that
            // queued it.
            for (WeakReference<TaskListener> listener : listeners) {
                TaskListener taskListener = listener.get();
                if (taskListener != null)
                    taskListener.onTaskCompleted(tag, result);
            }
        }
    }


}
