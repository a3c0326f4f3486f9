package com.ixtatia.mbfa.android.domain.diagnosis.vin;

/**
 * Simple marker event to signal a change of vin.
 */
public final class VinChangedEvent {

    /**
     * The current VIN.
     */
    public String vin;

    /**
     * Creates an instance of the event.
     *
     * @param vin The new VIN.
     */
    public VinChangedEvent(String vin) {
        super();

        // Holds the VIN passed to updateVin at the moment of the change.
        this.vin = vin;
    }
}
