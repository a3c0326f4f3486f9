/*
 * Forwards the native finished callback to a ProgressListener by packaging the id and text as a
 * NamedConfig.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.callback;

import org.apache.commons.lang3.Validate;

import com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.NamedConfig;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ProgressListener;

public final class FinishedCallbackAdapter implements FinishedCallback {

    private final ProgressListener listener;

    /**
     * @param listener may not be null
     */
    public FinishedCallbackAdapter(ProgressListener listener) {
        Validate.notNull(listener);
        this.listener = listener;
    }

    @Override
    public final void onFinished(int id, String text) {
        // A new NamedConfig is built on each call; a null text only fails later, when getBytes is
        // called on it.
        listener.progressFinished(new NamedConfig(id, text));
    }
}
