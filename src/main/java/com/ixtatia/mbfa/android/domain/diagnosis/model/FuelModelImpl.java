/*
 * Tracks the latest fuel volume for the connected vehicle and publishes integer codes when fuel
 * rises by at least 10 or a reserve state is entered. All input goes through the synchronized
 * update method. It drops samples that arrive while disconnected, with a blank VIN, with a null
 * timestamp, or with a timestamp older than the stored one. It resets the state when the VIN
 * changes. It then evaluates the reserve state against the previous volume before storing the new
 * one.
 */
package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.google.inject.Singleton;

import java.util.Date;

/**
 * Represents an object which stores the live data related to the fuel from the on-board diagnostics system. Data is
 * published on change to make application aware of changes.
 */
@Singleton
public class FuelModelImpl extends ObservableModel implements FuelModel {

    /**
     * -1 marks an unknown volume after resetModel; both the rise trigger and isFuelDropped compare
     * new samples against this value.
     */
    private double fuelVolume;
    private Date timestamp;
    private double lastTriggeredDiff;
    // stores the vin to check if updates are important
    private String vin;
    /**
     * Latches that stop each reserve code from being published again until a rise of at least 10,
     * or a VIN change, clears them.
     */
    private boolean diagnosisReserveActive;
    private boolean userReserveActive;

    /**
     * Creates the fuel change model with default values.
     */
    public FuelModelImpl() {
        resetModel();
    }

    @Override
    public final double getLastTriggeredDiff() {
        return lastTriggeredDiff;
    }

    @Override
    public final Date getTimestamp() {
        return timestamp;
    }

    private synchronized void updateFuelVolume(Double logicalValue, Date aTimestamp) {
        if (logicalValue != null) {
            boolean trigger = false;
            double fuelDiff = logicalValue - fuelVolume;

            // A rise of at least 10 against a known volume triggers a notification.
            if (fuelVolume > -1 && fuelDiff >= 10.0) {
                trigger = true;
                lastTriggeredDiff = fuelDiff;
            }

            // Timestamp and volume change only when the value differs; a null timestamp is
            // replaced with the current time before the volume is stored.
            if (fuelDiff != 0) {
                new StringBuilder("FuelChangeModel: updateModelValue# called with fuelVolume=")
                    .append(logicalValue).append(", timestamp=").append(aTimestamp);

                if (aTimestamp != null) {
                    timestamp = aTimestamp;
                } else {
                    timestamp = new Date();
                }

                if (logicalValue != null) {
                    fuelVolume = logicalValue;
                }
            }

            if (trigger) {
                publishInt(1174);
            }
        }
    }

    @Override
    public final synchronized void update(boolean connected,
                                          String liveVin,
                                          Double fuelVolume,
                                          double fuelLevelWarning,
                                          boolean diagnosisReserveMode,
                                          Date timestamp) {
        new StringBuilder("FuelChangeModel: update# liveVin=")
            .append(liveVin)
            .append(", fuelVolume=")
            .append(fuelVolume)
            .append("fuelLevelWarning=")
            .append(fuelLevelWarning)
            .append(",diagnosisReserveMode=")
            .append(diagnosisReserveMode)
            .append(", isConnected=")
            .append(connected)
            .append("timestamp=")
            .append(timestamp);
        if (connected && !CompareUtils.isBlank(liveVin)) {

            // Equal timestamps are accepted. resetModel does not clear timestamp, so older samples
            // are still rejected after a VIN change.
            if (timestamp != null
                && (this.timestamp == null
                || timestamp.getTime() >= this.timestamp.getTime())) {

                if (!liveVin.equals(vin)) {
                    new StringBuilder("FuelChangeModel: update# live vin changed from=")
                        .append(vin)
                        .append(" to=")
                        .append(liveVin)
                        .append(", reset model!");
                    resetModel();
                }
                this.vin = liveVin;

                // User reserve mode holds when the volume is at or below the caller's warning
                // level; a null volume never enters it.
                boolean userReserveMode = fuelVolume != null
                    && fuelVolume <= fuelLevelWarning;

                // The order matters here: updateReserveState must see the volume stored before
                // this sample, which updateFuelVolume then overwrites.
                updateReserveState(fuelVolume, userReserveMode, diagnosisReserveMode);
                updateFuelVolume(fuelVolume, timestamp);

                new StringBuilder("FuelChangeModel: update# new model=").append(this);
            }
        }
    }

    private boolean isFuelDropped(Double fuelVolume) {
        // True when the sample is at least 10 above the stored volume, for example stored 12 and
        // sample 25. Against the -1 sentinel, a sample of 9 already qualifies.
        return fuelVolume != null && fuelVolume - this.fuelVolume
            >= 10.0;
    }

    /**
     * Leaves timestamp and lastTriggeredDiff unchanged.
     */
    private void resetModel() {
        this.fuelVolume = -1;
        this.diagnosisReserveActive = false;
        this.userReserveActive = false;
    }

    private synchronized void updateReserveState(Double fuelVolume,
                                                 boolean userReserveMode,
                                                 boolean diagnosisMode) {
        // Entering diagnosis reserve sets both latches, so a later user-reserve condition does not
        // publish 3353 until a rise clears userReserveActive.
        if (diagnosisMode && !diagnosisReserveActive) {
            diagnosisReserveActive = true;
            userReserveActive = true;
            publishInt(5180);
        } else if (!diagnosisMode) {
            // Evaluated only outside diagnosis mode; while diagnosis mode stays on after its latch
            // is set, neither latch changes.
            if (isFuelDropped(fuelVolume)) {
                diagnosisReserveActive = false;
            }
            if (userReserveMode && !userReserveActive) {
                userReserveActive = true;
                publishInt(3353);
            } else if (!userReserveMode && isFuelDropped(fuelVolume)) {
                userReserveActive = false;
            }
        }
    }

    @Override
    public String toString() {
        return "FuelChangeModel{"
            + "fuelVolume=" + fuelVolume
            + ", timestamp=" + timestamp
            + ", lastTriggeredDiff=" + lastTriggeredDiff
            + ", vin='" + vin + '\''
            + ", isDiagnosisReserveStateActive=" + diagnosisReserveActive
            + ", isUserReserveStateActive=" + userReserveActive
            + '}';
    }
}
