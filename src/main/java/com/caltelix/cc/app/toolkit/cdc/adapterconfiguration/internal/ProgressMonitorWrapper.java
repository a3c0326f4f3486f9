/*
 * Wraps a caller's progress monitor so that any Exception it throws is logged and swallowed rather
 * than aborting the configuration flow. It also adds reportPercent as a shorthand for reporting
 * progress out of 100.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationProgressMonitor;

import static com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils.error;

final class ProgressMonitorWrapper implements AdapterConfigurationProgressMonitor {

    private final AdapterConfigurationProgressMonitor monitor;

    ProgressMonitorWrapper(final AdapterConfigurationProgressMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * For example, reportPercent(60) calls progressPerformed(60, 100). The value is not
     * range-checked.
     */
    final public void reportPercent(final int percent) {
        progressPerformed(percent, 100);
    }

    @Override
    final public void progressPerformed(final int current, final int total) {
        // Catching Exception also absorbs the NullPointerException from a null monitor, but an
        // Error still propagates.
        try {
            this.monitor.progressPerformed(current, total);
        } catch(final Exception e) {
            error("Error occurred when progress monitor executed.", e);
        }
    }
}
