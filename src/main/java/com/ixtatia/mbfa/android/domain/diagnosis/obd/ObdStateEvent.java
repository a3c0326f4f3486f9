package com.ixtatia.mbfa.android.domain.diagnosis.obd;

/**
 * Simple event to signal the OBD state.
 */
public final class ObdStateEvent {
    /**
     * Creates an instance of the event.
     */
    public ObdStateEvent() {
        // Marker event with no fields; only its type carries meaning.
        super();
    }
}
