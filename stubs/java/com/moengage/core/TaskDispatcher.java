// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.TaskDispatcher; hands tasks to
// the in-tree TaskManager queue.
package com.moengage.core;

import android.content.Context;

import com.moengage.core.tasks.Task2;
import com.moengage.core.tasks.TaskManager;

public final class TaskDispatcher {
    private static TaskDispatcher instance;

    private TaskDispatcher() {
    }

    public static synchronized TaskDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public boolean addTask(Task2 task) {
        return TaskManager.getInstance().addTaskToQueue2(task);
    }
}
