package com.ixtatia.mbfa.android.domain.diagnosis.reserve;

/**
 * Event published the first time the required flag is set.
 */
public final class ReserveActivatedEvent {

    /**
     * Creates an instance of the event.
     */
    public ReserveActivatedEvent() {
        // ConnectionModelImpl publishes this once, until its notified flag is cleared.
        super();
    }
}
