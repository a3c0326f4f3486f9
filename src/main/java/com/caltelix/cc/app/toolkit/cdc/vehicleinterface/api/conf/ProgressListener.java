package com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf;

/**
 * Progress listener.
 */
public interface ProgressListener {

    /**
     * Computation ended.
     *
     * @param output result of the performed computation
     */
    void progressFinished(final NamedConfigData output);

    /**
     * Intermediate result.
     *
     * @param current progress value
     * @param total   total
     */
    void progressPerformed(final int current, final int total);
}
