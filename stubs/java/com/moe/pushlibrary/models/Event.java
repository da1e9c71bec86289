// Stand-in for the MoEngage Android SDK (not served): com.moe.pushlibrary.models.Event.
package com.moe.pushlibrary.models;

import org.json.JSONObject;

public class Event {
    public String eventName;
    public JSONObject attributes;
    public long time;

    public Event(String eventName, JSONObject attributes) {
        this.eventName = eventName;
        this.attributes = attributes;
        this.time = System.currentTimeMillis();
    }
}
