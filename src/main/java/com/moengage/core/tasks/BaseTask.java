/*
 * Base for tasks that hold a context and one reusable TaskResult, which starts unsuccessful;
 * buildResult overwrites that same object's data and flag and returns it.
 */
package com.moengage.core.tasks;

import android.content.Context;

public abstract class BaseTask implements Task2 {

    protected Context context;
    protected TaskResult result;
    public BaseTask(Context context) {
        this.context = context;
        result = new TaskResult();
        result.setSuccess(false);
    }

    public TaskResult buildResult(Object data, boolean success) {
        result.setData(data);
        result.setSuccess(success);
        return result;
    }

}
