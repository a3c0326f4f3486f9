/*
 * Handles each broadcast by logging its action and every extra key and value, then logging the
 * full status with a new StatusLogger.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.statuslog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the device status whenever one of the registered power or battery broadcasts arrives.
 */

public final class StatusLogReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-power------");

    @Override
    public final void onReceive(Context context, Intent intent) {
        logger.info("StatusLogReceiver#onReceive action = " + intent.getAction());
        logIntentExtras(intent);
        // A fresh StatusLogger for each broadcast looks up the system services again from the
        // receiving context.
        final StatusLogger statusLogger = new StatusLogger(context);
        statusLogger.logAll();
    }

    private static void logIntentExtras(Intent intent) {
        final Bundle bundle = intent.getExtras();
        // A broadcast without extras gives a null bundle, and nothing is logged here.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                logger.info("StatusLogReceiver#logIntentExtras"+ key + "=" + bundle.get(key));
            }
        }
    }
}
