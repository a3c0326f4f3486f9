package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

/**
 * A running vehicle diagnosis that can be stopped.
 */
public interface Diagnosis {

    /** Stops the diagnosis and releases the connection to the adapter. */
    void stop();
}
