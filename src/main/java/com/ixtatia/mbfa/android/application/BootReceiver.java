package com.ixtatia.mbfa.android.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for boot completed system intents to trigger initialization of app background tasks.
 */
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        new StringBuilder("BootReceiver: onReceive# Received intent=").append(intent);
        // Only boot-completed intents act. The application context must implement BootInitializer
        // or the cast throws.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ((BootInitializer) context.getApplicationContext()).startBackgroundTasks();
        }
    }
}
