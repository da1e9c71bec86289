package com.moengage.core.events;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.models.Event;
import com.moengage.core.EventDispatcher;
import com.moengage.core.Logger;
import com.moengage.core.TaskDispatcher;
import com.moengage.core.model.SdkStatus;

import java.util.Set;

import org.json.JSONObject;

/**
 * 1) When an event is queued by the SDK user add it to the task queue.
 *
 *  2) Check SDK is enabeld or not.
 *  3) Check if the event is flush_worthy or not
 */

public class EventManager {
    private static EventManager instance;
    //This is the default context object
    private Context context;
    EventBuilder eventBuilder;
    private int eventCount = 0;

    /**
     * Lazy singleton: the context from the first call is kept for every later call, whatever
     * context those calls pass.
     */
    public static EventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager(context);
                }
            }
        }

        return instance;
    }

    private EventManager(Context context) {
        this.context = context;
        eventBuilder = new EventBuilder();
    }

    int getEventCount() {
        return eventCount;
    }

    void incrementEventCount() {
        ++eventCount;

    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    /**
     * Gateway for tracking the event.
     *
     * @param eventName       Name of the event being tracked
     * @param eventAttributes JSON object of event attributes
     */
    public void trackEvent(String eventName, JSONObject eventAttributes) {

        Event event = eventBuilder.buildEvent(eventName, eventAttributes);
        queueEvent(event);
    }

    /**
     * Unlike trackEvent, the builder output is used as is, with no check for already-built
     * attributes.
     */
    public void trackEventWithData(String eventName, PayloadBuilder payloadBuilder) {
        Event event = new Event(eventName, payloadBuilder.build());
        queueEvent(event);
    }

    /**
     * Events are dropped silently while the SDK is disabled. Otherwise they are queued as an
     * EventTask on TaskDispatcher and are not sent on this thread.
     */
    public void queueEvent(final Event event) {


        if (!SdkStatus.getInstance().isSdkEnabled) {
            return;
        }
        TaskDispatcher.getInstance(context).addTask(new EventTask(context, event));
    }


    /**
     * A null flushEvents set means no event triggers a flush.
     */
    private boolean isFlushEvent(String eventName) {
        Set<String> flushEvents = SdkStatus.getInstance().flushEvents;
        return flushEvents != null && flushEvents.contains(eventName);
    }

    /**
     * Flushes through MoEHelper only when the event name is listed in SdkStatus flushEvents, so
     * events without a name never flush.
     */
    void flushIfRequired2(Event event) {
        if (event.eventName != null && isFlushEvent(event.eventName)) {
            Logger.debug("MoEEventManager flushIfRequired() flush event : " + event.eventName);
            MoEHelper.getInstance(context).flush();
        }
    }

    /**
     * Skips the SDK-enabled check and the task queue and hands the event straight to
     * EventDispatcher.
     */
    public void sendEvent(Event event) {

        EventDispatcher.getInstance(context).dispatchEvent(event);

    }

}
