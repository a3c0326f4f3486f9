package com.ixtatia.mbfa.android.domain.diagnosis;

import java.util.Date;

/**
 * Value object which wraps the data on the ignition.
 */
public final class IgnitionVO {
    /**
     * Null until the first ignition change is stored, while ignitionOn starts as false.
     */
    public Date timestamp;
    public boolean ignitionOn;

    @Override
    public final String toString() {
        return "IgnitionVO{"
                + "timestamp=" + timestamp
                + ", isIgnitionOn=" + ignitionOn
                + '}';
    }
}
