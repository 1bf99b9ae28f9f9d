/*
 * Dispatches events to handlers registered by exact event class: a handler set for a superclass
 * receives no subclass events, and registering again for a class replaces the earlier handler.
 * processEvent runs the handler synchronously on the caller's thread and only logs a warning when
 * no handler is registered.
 */
package com.gallaria.mentaldictionary.controller;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EventManager {

    public static interface Event {
    }

    public static interface EventHandler<E extends Event> {
        public void process(E event);
    }

    private final Map<Class<? extends Event>, EventHandler<? extends Event>> workersMap = Collections.synchronizedMap(new HashMap<Class<? extends Event>, EventHandler<? extends Event>>());

    public void setEventHandler(Class<? extends Event> eventClass, EventHandler<? extends Event> eventHandler) {
        workersMap.put(eventClass, eventHandler);
    }

    @SuppressWarnings("unchecked")
    public void processEvent(Event event) {

        final EventHandler<Event> handler = (EventHandler<Event>) workersMap.get(event.getClass());

        if (handler != null) {
            handler.process(event);
        } else {
            Log.w("event", "no handler for " + event.getClass());
        }
    }
}
