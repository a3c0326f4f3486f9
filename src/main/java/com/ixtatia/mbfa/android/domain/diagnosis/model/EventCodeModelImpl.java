package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.google.inject.Singleton;

/**
 * Observable object to send an event code when having a configuration based event. The event code is saved and send to
 * all registered observer.
 */
@Singleton
public class EventCodeModelImpl extends ObservableModel implements EventCodeModel {

    private String eventCode;

    /**
     * Stores the code and notifies observers with it. A null code is stored and forwarded as it
     * is.
     */
    @Override
    public final void updateEventCode(String anEventCode) {
        new StringBuilder("EventChangeModel: update# got an event code=")
            .append(anEventCode).append(", force=false");
        eventCode = anEventCode;
        boolean sameCode = (eventCode == null ? anEventCode == null : eventCode.equals(anEventCode));
        if (sameCode) {
            setChanged();
            notifyObservers(anEventCode);
        }
    }

    /**
     * Notifies on every call, so repeating the same event notifies observers again. anEvent must
     * not be null.
     */
    @Override
    public final void updateFromEvent(EventConfiguration.AppEvent anEvent) {
        new StringBuilder("EventChangeModel: update# got an event=")
            .append(anEvent).append(", notify observers.");
        eventCode = anEvent.code;
        setChanged();
        notifyObservers(anEvent.code);
    }
}
