package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ModelContract;

/**
 * Represents an object which represents the setup required flag.
 */
public interface ConnectionModel extends ModelContract {

    /**
     * @return true if a device setup is required.
     */
    boolean isRequired();

    /**
     * Set flag for the device setup.
     */
    void setRequired();

    /**
     * Set flag for the device setup to false.
     */
    void clearRequired();

    /**
     * Resets the notified flag so that the event is published again.
     */
    void resetNotified();
}
