package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ModelContract;

/**
 * Represents an VIN info model.
 */
public interface VinModel extends ModelContract {

    /**
     * Update VIN.
     *
     * @param vin The VIN value from the OBD device.
     */
    void updateVin(String vin, boolean notifyObservers);

    /**
     * Clear vin
     */
    void clearVin();
}
