/*
 * Reacts to the broadcasts sent by the flashlight notification's buttons, whose action strings are
 * set in addNotificationActions. It drives the injected FlashlightController and then updates or
 * removes the notification. Actions not matched by the switch are ignored.
 */
package com.ixtatia.mbfa.android.application.services.flashlight;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.inject.Inject;

import roboguice.receiver.RoboBroadcastReceiver;

/**
 * This Broadcast Receiver will intercept the actions the user took on the flashlight service notification and
 * properly operate the flashlight controller.
 */
public class FlashlightNotificationActionReceiver extends RoboBroadcastReceiver {

    /** The controller linked to the flashlight */
    @Inject
    private FlashlightController controller;

    @Override
    protected void handleReceive(Context context, Intent intent) {
        @NonNull final String action = intent.getAction();
        new StringBuilder("FlashlightService: Called with Action=").append(action);
        switch (action) {
            // stopBlinking already turns a lit torch off, and stopAll then repeats both checks, so
            // the torch ends off either way.
            case "Flashlight_Action_Turn_Off":
                if (this.controller.isBlinking()) {
                    this.controller.stopBlinking();
                } else if (this.controller.isTorchOn()) {
                    this.controller.toggleTorch();
                }
                this.controller.stopAll();
                this.controller.dismissNotification();
                this.controller.setNotificationActive(false);
                break;
            case "Flashlight_Action_Start_Blink":
                this.controller.startBlinking();
                // Rebuilds the buttons so Start Blink becomes Stop Blink.
                this.controller.refreshNotification();
                break;
            // stopBlinking leaves the torch off, so toggleTorch turns it back on and the light
            // stays steadily lit after blinking ends.
            case "Flashlight_Action_Stop_Blink":
                this.controller.stopBlinking();
                this.controller.toggleTorch();
                this.controller.refreshNotification();
                break;
        }
    }

}
