package com.ixtatia.mbfa.android.domain.diagnosis.obd;

/**
 * Event signalling a cyclic start of the OBD handling.
 */
public final class ObdCyclicStartEvent {

    /**
     * Creates an instance of the event.
     */
    public ObdCyclicStartEvent() {
        // Carries no data; its arrival alone makes observers register again.
        super();
    }
}
