package com.ixtatia.mbfa.android.application.services.flashlight;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.annotation.NonNull;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.common.utils.NotificationAction;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class LegacyFlashlightController implements FlashlightController {

    /** The context in which we're working in */
    final Context context;

    /** The Platform Notification Manager */
    @Inject
    private NotificationManager notificationManager;

    /** The {@link AndroidNotification} builder for our flashlight service */
    AndroidNotification notificationBuilder;

    /** The Camera */
    private Camera camera;

    /** The parameters set for the camera */
    private Camera.Parameters cameraParameters;

    /** The Thread that manages the blinking */
    private Thread blinkThread;

    /** A flag that indicates that the torch is on at the moment */
    private boolean torchOn;

    /** A flag that indicates that the torch is on blinking mode */
    private boolean blinking;

    /** A flag that indicates that the flashlight notification is active */
    private boolean notificationActive;

    @Inject
    public LegacyFlashlightController(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public final boolean isFlashlightAvailable() {
        // This reflects declared device features only. It does not check whether Camera.open()
        // succeeds.
        return this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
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
        if (this.camera == null) {
            try {
                // Any failure is swallowed and leaves camera null. Callers recognise an unusable
                // camera by that null.
                this.camera = Camera.open();
                // If getParameters throws, camera was already assigned, so the camera stays open
                // without parameters. turnTorchOn fetches the parameters later.
                this.cameraParameters = this.camera.getParameters();
            } catch (Exception e) {
                /* The camera is not available, do nothing */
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
    public final void registerTorchCallback() {
        /* Not using this on Legacy, it's Android 23+ only */
    }

    @Override
    public final void unregisterTorchCallback() {
        /* Not using this on Legacy, it's Android 23+ only */
    }

    /**
     * Nested calls into turnTorchOn and turnTorchOff re-enter this lock, which is allowed because
     * Java monitors are reentrant.
     */
    @Override
    public final synchronized void toggleTorch() {
        if (this.torchOn) {
            this.turnTorchOff();
        } else {
            this.turnTorchOn();
        }
    }

    @Override
    public final synchronized boolean turnTorchOn() {
        if (this.camera == null) {
            // turnTorchOff releases the camera, so every turn-on reopens it. initCamera then
            // replaces the cached parameters with those of the new instance.
            this.initCamera();
        }
        /* The camera could not be opened */
        if (this.camera == null) {
            return false;
        }
        if (this.cameraParameters == null) {
            this.cameraParameters = this.camera.getParameters();
        }
        try {
            this.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            this.camera.setParameters(this.cameraParameters);
            /* A dummy preview texture is set so that the preview can start and the torch turns on. */
            this.camera.setPreviewTexture(new SurfaceTexture(0));
            // If any step here fails, the method returns false with torchOn unchanged. The camera
            // stays open in that case.
            this.camera.startPreview();
        } catch (Exception e) {
            return false;
        }
        this.torchOn = true;
        return true;

    }

    @Override
    public final synchronized void turnTorchOff() {
        if (this.camera != null) {
            if (this.cameraParameters == null) {
                this.cameraParameters = this.camera.getParameters();
            }
            try {
                this.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                this.camera.setParameters(this.cameraParameters);
                // Releasing the camera on every turn-off lets other apps use it between blinks, at
                // the cost of reopening it each cycle.
                this.camera.stopPreview();
                this.camera.release();
            } catch (Exception e) {/* nothing to do in this case */}
            // The camera and flag are reset even when a step above threw, so the next turn-on
            // always starts from a fresh open.
            this.camera = null;
            this.torchOn = false;
        }
    }

    @Override
    public final synchronized void startBlinking() {
        // The torch is turned on before the thread starts, which fixes the blink phase. This
        // method holds the lock, so the thread's first toggle waits until it returns.
        this.turnTorchOn();
        this.blinkThread = new LegacyBlinkThread(this);
        this.blinkThread.start();
        this.blinking = true;
    }

    @Override
    public final synchronized void stopBlinking() {
        if (this.blinkThread != null) {
            if (this.blinkThread.isAlive()) {
                // This only interrupts and does not join. Joining here while holding the lock
                // could block, because the blink thread needs the same lock for toggleTorch.
                this.blinkThread.interrupt();
            }
        }
        this.blinking = false;
        if (this.torchOn) { this.turnTorchOff(); }
    }

    @Override
    public final void setNotificationActive(final boolean active) {
        this.notificationActive = active;
    }

    @Override
    public final boolean isNotificationActive() {
        return this.notificationActive;
    }

    /**
     * This method deals with creating and binding to the {@link FlashlightNotificationKillService}.
     */
    @Override
    public final void bindKillService() {
        final LegacyServiceConnection legacyServiceConnection = new LegacyServiceConnection(this);
        this.context.bindService(new Intent(this.context.getApplicationContext(),
                                           FlashlightNotificationKillService.class),
                                 legacyServiceConnection,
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
        this.notificationManager.cancel(FlashlightNotificationKillService.notificationId);
    }

    void addNotificationActions(@NonNull final AndroidNotification notification) {
        // All three PendingIntents use request code 0 with FLAG_CANCEL_CURRENT. They stay distinct
        // only because their actions differ. Two intents with the same action would cancel each
        // other.
        @NonNull Intent intentOff = new Intent(this.context, FlashlightNotificationActionReceiver.class);
        intentOff.setAction("Flashlight_Action_Turn_Off");
        @NonNull final PendingIntent pIntentOff =
                PendingIntent.getBroadcast(this.context, 0, intentOff, PendingIntent.FLAG_CANCEL_CURRENT);
        // The Off action always comes first. It is followed by exactly one blink action that
        // matches the current mode.
        notification.addAction(new NotificationAction(R.string.flashlightNotificationOff, pIntentOff));
        if (this.blinking) {
            @NonNull final Intent intentDeactivateBlink = new Intent(this.context, FlashlightNotificationActionReceiver.class);
            intentDeactivateBlink.setAction("Flashlight_Action_Stop_Blink");
            @NonNull final PendingIntent pIntentDeactivateBlink =
                    PendingIntent.getBroadcast(this.context, 0, intentDeactivateBlink, PendingIntent.FLAG_CANCEL_CURRENT);
            notification
                    .addAction(new NotificationAction(R.string.flashlightNotificationDeactivateBlink,
                                                      pIntentDeactivateBlink));
        } else {
            @NonNull final Intent intentActivateBlink = new Intent(this.context, FlashlightNotificationActionReceiver.class);
            intentActivateBlink.setAction("Flashlight_Action_Start_Blink");
            @NonNull final PendingIntent pIntentActivateBlink =
                    PendingIntent.getBroadcast(this.context, 0, intentActivateBlink, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.addAction(new NotificationAction(R.string.flashlightNotificationActivateBlink,
                                                          pIntentActivateBlink));
        }
    }

}
