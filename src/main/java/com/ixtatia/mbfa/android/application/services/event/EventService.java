package com.ixtatia.mbfa.android.application.services.event;

import com.ixtatia.mbfa.android.domain.event.EventVO;

import java.util.List;

/** Service for dealing with events. */
public interface EventService {

    /** Logs an event for the current user.
     * The events are only logged, if event code is listed in {@link EventConfiguration}.
     * @param code the event code  */
    void logEvent(String code);

    /**
     *Retrieve all of the users events
     * @return list of all users events
     **/
    List<EventVO> getEvents();

    /**
     * Export the list of events for the current user.
     * @return true if export was successful, false otherwise
     */
    boolean exportEvents();
}
