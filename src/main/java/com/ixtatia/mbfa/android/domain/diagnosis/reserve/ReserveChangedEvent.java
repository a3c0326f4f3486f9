package com.ixtatia.mbfa.android.domain.diagnosis.reserve;

/**
 * Event published when the required flag has changed.
 */
public final class ReserveChangedEvent {

    /**
     * Creates an instance of the event.
     */
    public ReserveChangedEvent() {
        // Carries no data, so receivers ask ConnectionModel for the current flag.
        super();
    }
}
