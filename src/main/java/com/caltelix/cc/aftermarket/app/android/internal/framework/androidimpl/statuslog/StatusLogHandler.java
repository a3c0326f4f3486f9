/*
 * Starts status logging once per process. It logs the current status, registers a broadcast
 * receiver for whichever power and battery actions are present, and registers a display listener.
 * After that, StatusLogReceiver and DisplayChangeListener relog the status on each event.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.statuslog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.SystemServiceLookup;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.BatteryCompat;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.PowerCompat;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StatusLogHandler {
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-power------");

    /**
     * Process-wide guard that is never reset; getAndSet lets only the first caller of register do
     * the registration, even when callers run concurrently.
     */
    private static AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Reading these fields initializes PowerCompat and BatteryCompat, so absent entries reflect
     * their API checks; absent entries are skipped when the filter is built.
     */
    private static final List<Optional<String>> actions
        = Arrays.asList(PowerCompat.deviceIdleModeChangedAction,
                        PowerCompat.powerSaveModeChangedAction,
                        BatteryCompat.chargingAction,
                        BatteryCompat.dischargingAction);

    public static void register(Context context) {
        // The flag is set before any work is done, so if a later step throws, later calls do not
        // retry the registration.
        if (!registered.getAndSet(true)) {

            final StatusLogger statusLogger = new StatusLogger(context);
            statusLogger.logAll();

            final IntentFilter intentFilter = new IntentFilter();

            for (Optional<String> action : actions) {
                addActionToFilterIfPresent(intentFilter, action);
            }
            final BroadcastReceiver statusLogReceiver = new StatusLogReceiver();
            context.registerReceiver(statusLogReceiver, intentFilter);

            final DisplayManager displayManager
                = SystemServiceLookup.getSystemService(context, Context.DISPLAY_SERVICE, DisplayManager.class);
            if (displayManager != null) {
                // A null handler makes the callbacks run on the calling thread's looper.
                displayManager.registerDisplayListener(new DisplayChangeListener(statusLogger), null);
            }
        }
    }

    private static void addActionToFilterIfPresent(IntentFilter intentFilter, Optional<String> action) {
        if (action.isPresent()) {
            logger.info("StatusLogHandler#addActionToFilterIfPresent " + action.get());
            intentFilter.addAction(action.get());
        }
    }
}
