/*
 * Forwards ProgressCallback progress reports to a wrapped ProgressListener.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.callback;

import org.apache.commons.lang3.Validate;

import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ProgressListener;

public final class ProgressCallbackAdapter implements ProgressCallback {

    private final ProgressListener listener;

    /**
     * @param listener may not be null
     */
    public ProgressCallbackAdapter(ProgressListener listener) {
        // Rejects a null listener with NullPointerException here, not at the first report.
        Validate.notNull(listener);
        this.listener = listener;
    }

    @Override
    public final void onProgress(int total, int current) {
        // Argument order flips: onProgress(10, 3) calls progressPerformed(3, 10).
        listener.progressPerformed(current, total);
    }
}
