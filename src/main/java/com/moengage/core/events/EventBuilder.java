/*
 * Turns an event name and optional JSON attributes into an Event. Attributes that already carry
 * the marker keys pass through untouched. Otherwise each key is copied through a PayloadBuilder. A
 * separate check decides whether a key passes a whitelist or a blacklist.
 */
package com.moengage.core.events;

import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.models.Event;
import com.moengage.core.Logger;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

class EventBuilder {


    Event buildEvent(String eventName, JSONObject eventAttributes) {
        Event event;

        // check if the eventAttributes object is an already converted object
        // send the event as it is without converting it
        if (eventAttributes != null &&
                (eventAttributes.has("EVENT_ATTRS")
                        || eventAttributes.has("EVENT_ATTRS_CUST"))
                && eventAttributes.has("EVENT_L_TIME") &&
                eventAttributes.has("EVENT_G_TIME")) {
            // Pass-through needs at least one attribute key plus both time keys; an object with
            // only EVENT_ATTRS and EVENT_L_TIME falls through to the conversion below.
            event = new Event(eventName, eventAttributes);
            return event;
        }

        // If event is not converted, convert the event data using the payload builder
        PayloadBuilder payloadBuilder = new PayloadBuilder();
        if (eventAttributes != null) {
            Iterator<String> keys = eventAttributes.keys();
            while (keys.hasNext()) {
                // The try wraps each key, so one failing attribute is logged and skipped while the
                // remaining keys are still copied.
                try {
                    String key = keys.next();
                    payloadBuilder.putAttribute(key, eventAttributes.get(key));
                } catch (Exception e) {
                    Logger.error("EventHandler trackEvent() : Exception ", e);
                }
            }
        }
        // With null attributes the Event is built from a builder that had no attributes added.
        event = new Event(eventName, payloadBuilder.build());
        return event;
    }

    /**
     * In whitelist mode a null list allows nothing; in blacklist mode a null list allows
     * everything. For example, whiteList false, blacklist {a} and key a returns false.
     */
    boolean isAllowed(boolean whiteList, Set<String> w_sNwBList, Set<String> whBList, String key) {
        if (whiteList) {
            if (w_sNwBList == null) {
                return false;
            }
            return w_sNwBList.contains(key);
        }
        if (whBList == null) return true;
        return !whBList.contains(key);
    }



}
