package com.moengage.core.tasks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper class to communicate result of the task to listeners.
 * Stores the result in a data field which can be accessed from the listener.
 * Also provides a flag success for all tasks to return success or failure
 */
public final class TaskResult implements Parcelable {

    public TaskResult() {

    }

    /**
     * Stores the result for the task
     */
    private Object data;

    /**
     * Returns if the result is success/failure
     */
    private boolean success;

    /**
     * Returns the result object
     *
     * @return result data
     */
    public Object getData() {
        return data;
    }

    /**
     * Sets the result object for the task
     *
     * @param data result object
     */
    public TaskResult setData(Object data) {
        // Returns this so the call can be chained.
        this.data = data;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    // The success flag and Parcelable data are restored from the parcel
    protected TaskResult(Parcel in) {
        // Must mirror the first writeInt in writeToParcel: 1 means true, and any other value means
        // false. data is read back in the same order it was written.
        success = in.readInt() == 1;
        data = in.readParcelable(TaskResult.class.getClassLoader());
    }

    public static final Creator<TaskResult> CREATOR = new Creator<TaskResult>() {
        @Override
        public TaskResult createFromParcel(Parcel in) {
            return new TaskResult(in);
        }

        @Override
        public TaskResult[] newArray(int size) {
            return new TaskResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success ? 1 : 0);
        // Written after the flag. Data that is not Parcelable, such as a plain object, is written
        // as null.
        dest.writeParcelable(data instanceof Parcelable ? (Parcelable) data : null, flags);
    }

}
