package com.ixtatia.mbfa.android.domain.diagnosis.model;

/**
 * Represents a flag model.
 */
public interface FlagModel {
    /**
     * FlagModelImpl starts as false and publishes only on an actual change of the value.
     */
    boolean isActive();

    void setActive(boolean active);
}
