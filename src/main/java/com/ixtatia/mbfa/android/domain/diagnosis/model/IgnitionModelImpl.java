package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.application.services.diagnosis.VehicleStateUtils;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.diagnosis.IgnitionVO;
import com.google.inject.Singleton;

import java.util.Date;

/**
 * Represents an object which stores the live data related to the ignition from the OBD device. Data is published on
 * change to make application aware of changes.
 * Published data is held in an {@linkplain IgnitionVO} instance.
 */
@Singleton
public class IgnitionModelImpl extends ObservableModel implements IgnitionModel {

    private IgnitionVO ignition;

    /**
     * Creates the ignition model.
     */
    public IgnitionModelImpl() {
        // Initial state is ignition off with a null timestamp, so a first off reading publishes
        // nothing.
        ignition = new IgnitionVO();
    }

    @Override
    public final Date getTimestamp() {
        return ignition.timestamp;
    }

    @Override
    public final boolean isIgnitionOn() {
        return ignition.ignitionOn;
    }

    @Override
    public final void setIgnitionOff() {
        setIgnition(false, new Date());
    }

    @Override
    public final synchronized void setIgnition(boolean isIgnitionOn, Date timestamp) {
        //Ensure ignition timestamp boundary value.
        new StringBuilder("set# check ignition value=")
            .append(isIgnitionOn)
            .append(", timestamp=").append(timestamp);
        // Readings that VehicleStateUtils.isRecent rejects are dropped without any change of
        // state.
        if (VehicleStateUtils.isRecent(timestamp)) {

            // The timestamp moves only with a state change, so repeated readings of the same state
            // keep the earlier timestamp.
            if (ignition.ignitionOn != isIgnitionOn) {
                ignition.ignitionOn = isIgnitionOn;
                ignition.timestamp = timestamp;

                publishChange();
            }
        }
    }

    @Override
    public String toString() {
        return ignition.toString();
    }

    @Override
    public final IgnitionVO getIgnition() {
        // Returns the internal instance itself, so later changes are visible through it.
        return ignition;
    }
}
