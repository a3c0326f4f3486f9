package com.ixtatia.mbfa.android.domain.diagnosis.obd;

/**
 * Event to forward information about device results.
 */
public final class ObdDeviceEvent {

    /**
     * The result information from device.
     */
    private String vin;

    /**
     * Creates an instance of the event.
     *
     * @param result The result information from device.
     */
    public ObdDeviceEvent(String result) {
        super();

        // The result string is kept in the field named vin.
        this.vin = result;
    }
}
