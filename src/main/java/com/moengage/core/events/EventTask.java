package com.moengage.core.events;

import android.content.Context;

import com.moe.pushlibrary.models.Event;
import com.moengage.core.inapp.InAppManager;
import com.moengage.core.tasks.BaseTask;
import com.moengage.core.tasks.TaskResult;

/**
 * Queued by EventManager.queueEvent: hands the event to the dispatcher, counts it, lets in-app
 * react to it and flushes when the event is a flush event.
 */
class EventTask extends BaseTask {
    private static final String TAG = "TRACK_EVENT";

    private final Event event;

    EventTask(Context context, Event event) {
        super(context);
        this.event = event;
    }

    @Override
    public TaskResult getResult() {
        EventManager eventManager = EventManager.getInstance(context);
        eventManager.sendEvent(event);
        eventManager.incrementEventCount();
        InAppManager.getInstance().onEvent(context, event);
        eventManager.flushIfRequired2(event);
        return buildResult(event, true);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isUnique() {
        return false;
    }
}
