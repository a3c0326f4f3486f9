package com.ixtatia.mbfa.android.application.services.vehicle;

/**
 * Vehicle deleted callback.
 */
public interface VehicleDeletedCallback {

    /**
     * On vehicle deleted callback.
     *
     * @param vin Vehicle vin
     */
    void onVehicleDeleted(String vin);
}
