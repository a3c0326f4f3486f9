package com.ixtatia.mbfa.android.domain.diagnosis.obd;

/**
 * Holds information about the connection state for a VIN.
 */
public final class ConnectionStateEvent {

    /**
     * The VIN associated to this event.
     */
    public String vin;
    /**
     * Is the device currently connected?
     */
    public boolean connected;

    /**
     * Creates an instance of the event.
     *
     * @param vin The VIN associated to this event.
     * @param connected True if device is connected, false otherwise.
     */
    public ConnectionStateEvent(String vin, boolean connected) {
        // Plain data holder; both fields are public and any receiver can change them after
        // construction.
        super();

        this.vin = vin;
        this.connected = connected;
    }
}
