package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ModelContract;
import com.ixtatia.mbfa.android.domain.diagnosis.IgnitionVO;

import java.util.Date;

/**
 * Represents an ignition info model.
 */
public interface IgnitionModel extends ModelContract {
    Date getTimestamp();

    boolean isIgnitionOn();

    /**
     * In IgnitionModelImpl this calls setIgnition(false) with the current time.
     */
    void setIgnitionOff();

    /**
     * Sets the data on ignition.
     *
     * @param isIgnitionOn the new set value.
     * @param timestamp The timestamp of reference when the data has been identified.
     */
    void setIgnition(boolean isIgnitionOn, Date timestamp);

    /**
     * IgnitionModelImpl returns its own instance, not a copy.
     */
    IgnitionVO getIgnition();
}
