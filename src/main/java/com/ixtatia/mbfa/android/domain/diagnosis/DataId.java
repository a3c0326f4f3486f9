package com.ixtatia.mbfa.android.domain.diagnosis;

/**
 * This enumeration defines all possible value ids.
 */
public enum DataId {
    // Identification.
    /**
     * Vehicle identification number.
     */
    VIN("vin"),
    /**
     * Total mileage.
     */
    MILEAGE("mileage"),
    /**
     * Battery voltage.
     */
    BATTERY_VOLTAGE("batteryVoltage"),
    /**
     * Fuel volume.
     */
    FUEL_VOLUME("fuelVolume"),
    /**
     * Ignition state.
     */
    IGNITION_STATE("ignitionStateBoolean"),
    /**
     * Fuel reserve state.
     */
    FUEL_RESERVE_STATE("fuelLevelMin");

    /**
     * Key for the value in diagnosis data; it differs from the constant name, e.g. IGNITION_STATE
     * uses ignitionStateBoolean.
     */
    public String value;

    private DataId(String value) {
        this.value = value;
    }
}
