package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.domain.common.model.ModelContract;

/**
 * Interface to separate multiple event code related operations representing a single event code.
 */
public interface EventCodeModel extends ModelContract {
    /**
     * Sets internally the new event code and notifies all registered observers.
     *
     * @param eventCode the new event code.
     */
    void updateEventCode(String eventCode);

    /**
     * Just forwards the AppEvent code to the observers.
     *
     * @param anEvent the event whose code is forwarded.
     */
    void updateFromEvent(EventConfiguration.AppEvent anEvent);
}
