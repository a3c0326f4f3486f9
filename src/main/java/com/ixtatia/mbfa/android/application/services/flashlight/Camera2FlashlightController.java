package com.ixtatia.mbfa.android.application.services.flashlight;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.common.utils.NotificationAction;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * The Flashlight controller that allows on/off and blinking of the torch. This controller uses the camera2
 * framework by Android.
 */
@Singleton
@TargetApi(Build.VERSION_CODES.M)
public class Camera2FlashlightController implements FlashlightController {

    /** The context in which we're working in */
    final Context context;

    /** The Platform Notification Manager */
    @Inject
    private NotificationManager notificationManager;

    /** The Callback that will listen to changes in the torch mode */
    private final CameraManager.TorchCallback torchCallback = new TorchModeCallback(this);

    /** The Camera Manager */
    private CameraManager cameraManager;

    /** The Thread that manages the blinking */
    private Thread blinkThread;

    /** A flag that indicates that the torch is on at the moment */
    private boolean torchOn;

    /** A flag that indicates that the torch is on blinking mode */
    private boolean blinking;

    /** A flag that indicates that the flashlight notification is active */
    private boolean notificationActive;

    /** This is our camera ID */
    private String cameraId;

    /** The {@link AndroidNotification} builder for our flashlight service */
    AndroidNotification notificationBuilder;

    /**
     * The camera manager and camera ID stay unset until initCamera() runs. Availability checks,
     * torch control and callback registration all depend on that call.
     */
    @Inject
    public Camera2FlashlightController(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public final boolean isFlashlightAvailable() {
        // This is true only after initCamera() has found a camera that reports a flash. An empty
        // ID counts as no flashlight.
        return null != this.cameraId && !this.cameraId.isEmpty();
    }

    @Override
    public final void registerTorchCallback() {
        // The callback registration needs initCamera() to have run first, because cameraManager is
        // only assigned there. A null handler delivers callbacks on the calling thread's looper.
        this.cameraManager.registerTorchCallback(this.torchCallback, null);
    }

    @Override
    public final void unregisterTorchCallback() {
        this.cameraManager.unregisterTorchCallback(this.torchCallback);
    }

    @Override
    public final boolean isTorchOn() {
        return this.torchOn;
    }

    @Override
    public final boolean isBlinking() {
        return this.blinking;
    }

    @Override
    public final void initCamera() {
        // Repeated calls reuse the manager and the chosen camera ID. A failed lookup leaves
        // cameraId null, so a later call tries again.
        if (this.cameraManager == null) {
            this.cameraManager = (CameraManager)this.context.getSystemService(Context.CAMERA_SERVICE);
        }
        /* Pick the first camera that reports an available flash */
        if (this.cameraId == null) {
            try {
                for (final String id : this.cameraManager.getCameraIdList()) {
                    @NonNull final CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(id);
                    // FLASH_INFO_AVAILABLE may be absent, so null is treated as no flash.
                    final Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (available != null && available) {
                        this.cameraId = id;
                        return;
                    }
                }
            } catch (CameraAccessException e) {
                /* Nothing to do here, we just don't have a Camera ID */
            }
        }
    }

    @Override
    public final void stopAll() {
        /* Don't do blinking anymore...*/
        if (this.blinking) {
            this.stopBlinking();
        }
        /* Make sure the flash is turned off */
        if (this.torchOn) { this.turnTorchOff(); }
    }

    @Override
    public final void toggleTorch() {
        // The choice follows the torchOn flag, not a query of the hardware. This method is
        // unsynchronized; only the turn-on and turn-off calls take the lock.
        if (this.torchOn) {
            this.turnTorchOff();
        } else {
            this.turnTorchOn();
        }
    }

    @Override
    public final synchronized boolean turnTorchOn() {
        if (this.cameraManager != null) {
            try {
                // torchOn is set only after setTorchMode succeeds. A CameraAccessException leaves
                // the flag as it was and returns false.
                this.cameraManager.setTorchMode(this.cameraId, true);
            } catch (CameraAccessException e) {
                return false;
            }
            this.torchOn = true;
            return true;
        }
        return false;
    }

    @Override
    public final synchronized void turnTorchOff() {
        if (this.cameraManager != null) {
            try {
                // The flag is cleared even when setTorchMode throws, so torchOn can read false
                // while the hardware is still lit.
                this.cameraManager.setTorchMode(this.cameraId, false);
            } catch (CameraAccessException ignored) {
            }
            this.torchOn = false;
        }
    }

    @Override
    public final void startBlinking() {
        // The torch is turned on before the thread starts, which fixes the blink phase. The
        // blinking flag is set only after the thread is running.
        this.turnTorchOn();
        this.blinkThread = new Camera2BlinkThread(this);
        this.blinkThread.start();
        this.blinking = true;
    }

    @Override
    public final void stopBlinking() {
        if (this.blinkThread != null) {
            if (this.blinkThread.isAlive()) {
                // This only interrupts the thread and does not wait for it. The thread can still
                // toggle once more before it sees the interrupt.
                this.blinkThread.interrupt();
            }
        }
        this.blinking = false;
        // Stopping always leaves the torch off, as far as the flag knows.
        if (this.torchOn) { this.turnTorchOff(); }
    }

    /**
     * This method deals with creating and binding to the {@link FlashlightNotificationKillService}.
     */
    @Override
    public final void bindKillService() {
        final Camera2ServiceConnection camera2ServiceConnection = new Camera2ServiceConnection(this);
        this.context.bindService(new Intent(this.context.getApplicationContext(),
                                           FlashlightNotificationKillService.class),
                                 camera2ServiceConnection,
                                 Context.BIND_AUTO_CREATE);
    }

    /** Refreshes the notification we show to the user if it has been created */
    @Override
    public final void refreshNotification() {
        // notificationBuilder is created only in the service connection callback. Before the kill
        // service has connected, this method does nothing.
        if (this.notificationBuilder != null) {
            // Without clearing first, the actions would pile up, because addNotificationActions
            // appends to whatever is already there.
            this.notificationBuilder.clearActions(); // clear all actions that we might have had
            this.addNotificationActions(this.notificationBuilder);
            this.notificationBuilder.setNotificationId(FlashlightNotificationKillService.notificationId);
            this.notificationBuilder.icon = R.drawable.me_statusbar_icon;
            this.notificationBuilder.title = this.context.getString(R.string.appName);
            this.notificationBuilder.silent = true; /* This will make sure we have no sound here */
            this.notificationBuilder.setTargetActivity(MainActivity.class);
            this.notificationBuilder.text = this.context.getString(R.string.flashlightNotificationTextIsActivated);
            // The tap action matches the current mode, so tapping the notification body toggles
            // blinking.
            if (this.blinking) {
                this.notificationBuilder.action = "Flashlight_Action_Stop_Blink";
            } else {
                this.notificationBuilder.action = "Flashlight_Action_Start_Blink";
            }
            this.notificationBuilder.show();
        }
    }

    /** Dismisses the notification from the system. */
    @Override
    public final void dismissNotification() {
        // The ID is the shared one from FlashlightNotificationKillService, so this cancels the
        // same notification the connection posted.
        this.notificationManager.cancel(FlashlightNotificationKillService.notificationId);
    }

    @Override
    public final void setNotificationActive(final boolean active) {
        this.notificationActive = active;
    }

    @Override
    public final boolean isNotificationActive() {
        return this.notificationActive;
    }

    void addNotificationActions(@NonNull final AndroidNotification notification) {
        // All three PendingIntents use request code 0 with FLAG_CANCEL_CURRENT. They stay distinct
        // only because their actions differ. Two intents with the same action would cancel each
        // other.
        @NonNull final Intent intentOff = new Intent(this.context, FlashlightNotificationActionReceiver.class);
        intentOff.setAction("Flashlight_Action_Turn_Off");
        @NonNull final PendingIntent pIntentOff =
                PendingIntent.getBroadcast(this.context, 0, intentOff, PendingIntent.FLAG_CANCEL_CURRENT);
        // The Off action always comes first. It is followed by exactly one blink action that
        // matches the current mode.
        notification.addAction(new NotificationAction(R.string.flashlightNotificationOff, pIntentOff));
        if (this.blinking) {
            @NonNull final Intent intentDeactivateBlink =
                    new Intent(this.context, FlashlightNotificationActionReceiver.class);
            intentDeactivateBlink.setAction("Flashlight_Action_Stop_Blink");
            @NonNull final PendingIntent pIntentDeactivateBlink =
                    PendingIntent.getBroadcast(this.context, 0, intentDeactivateBlink, PendingIntent.FLAG_CANCEL_CURRENT);
            notification
                    .addAction(new NotificationAction(R.string.flashlightNotificationDeactivateBlink,
                                                      pIntentDeactivateBlink));
        } else {
            @NonNull final Intent intentActivateBlink =
                    new Intent(this.context, FlashlightNotificationActionReceiver.class);
            intentActivateBlink.setAction("Flashlight_Action_Start_Blink");
            @NonNull final PendingIntent pIntentActivateBlink =
                    PendingIntent.getBroadcast(this.context, 0, intentActivateBlink, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.addAction(new NotificationAction(R.string.flashlightNotificationActivateBlink,
                                                          pIntentActivateBlink));
        }
    }

}
