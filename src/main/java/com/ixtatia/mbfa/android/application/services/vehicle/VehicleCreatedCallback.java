package com.ixtatia.mbfa.android.application.services.vehicle;

/**
 * Vehicle created callback.
 */
public interface VehicleCreatedCallback {

    /**
     * On vehicle created callback.
     *
     * @param vin Vehicle vin
     */
    void onVehicleCreated(String vin);
}
