package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ModelContract;

import java.util.Date;

/**
 * Represents a fuel info model.
 */
public interface FuelModel extends ModelContract {

    /**
     * Returns the last fuel triggered diff as the difference between fuel volumes the last time a fuel increase
     * triggered a notification.
     *
     * @return the last fuel volume diff.
     */
    double getLastTriggeredDiff();

    /**
     * @return the timestamp when the live data model has been updated last.
     */
    Date getTimestamp();

    /**
     * Update works synchronized. It checks if a change in fuel volume should update the properties of the model.
     *
     * @param fuelVolume the current fuel volume, may be null.
     * @param timestamp The timestamp of reference when the changes has been identified.
     */
    void update(boolean connected,
                String liveVin,
                Double fuelVolume,
                double fuelLevelWarning,
                boolean diagnosisReserveMode,
                Date timestamp);
}
