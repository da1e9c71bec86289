// Stand-in for the MoEngage Android SDK (not served): com.moengage.core.EventDispatcher. Events are
// kept in memory until MoEHelper.flush(); nothing is uploaded.
package com.moengage.core;

import android.content.Context;

import com.moe.pushlibrary.models.Event;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {
    private static EventDispatcher instance;
    private final List<Event> pending = new ArrayList<>();

    private EventDispatcher() {
    }

    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void dispatchEvent(Event event) {
        pending.add(event);
    }

    public synchronized void clear() {
        pending.clear();
    }
}
