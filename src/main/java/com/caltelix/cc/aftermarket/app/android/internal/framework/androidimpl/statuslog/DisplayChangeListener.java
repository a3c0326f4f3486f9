/*
 * Relogs the full device status through a shared StatusLogger each time a display changes, and
 * ignores displays being added or removed.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.statuslog;

import android.hardware.display.DisplayManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-power------");
    private final StatusLogger statusLogger;

    public DisplayChangeListener(StatusLogger statusLogger) {
        this.statusLogger = statusLogger;
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        logger.info("StatusLogDisplayListener#onDisplayChanged  displayId = " + displayId);
        // Reuses the logger built at registration, so the compat services it holds are the ones
        // looked up at that time.
        this.statusLogger.logAll();
    }

    @Override
    public final void onDisplayAdded(int displayId) {
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }
}
