/*
 * Lazily creates one shared SqliteTrackingEventService; the method is synchronized, so concurrent
 * first calls get one instance, and only the first caller's context is kept.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events;

import android.content.Context;

public enum TrackingEventFactory {
    SINGLETON;

    private TrackingEventService eventService;

    public final synchronized TrackingEventService getEventService(Context context){
        if (eventService == null) {
            eventService = new SqliteTrackingEventService(context);
        }
        return eventService;
    }

}
