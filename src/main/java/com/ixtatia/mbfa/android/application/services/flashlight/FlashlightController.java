package com.ixtatia.mbfa.android.application.services.flashlight;

/**
 * Controls the torch of the camera flash: on/off, blinking, and the notification that is shown
 * while it is on.
 */
public interface FlashlightController {

    boolean isFlashlightAvailable();

    void registerTorchCallback();

    void unregisterTorchCallback();

    boolean isTorchOn();

    boolean isBlinking();

    void initCamera();

    void stopAll();

    void toggleTorch();

    boolean turnTorchOn();

    void turnTorchOff();

    void startBlinking();

    void stopBlinking();

    void bindKillService();

    void refreshNotification();

    void dismissNotification();

    void setNotificationActive(boolean active);

    boolean isNotificationActive();

    /** Shows the notification when the flashlight is switched on, removes it when it is switched off */
    default void setPowerState(boolean on) {
        if (on && !isNotificationActive()) {
            bindKillService();
        } else if (!on && isNotificationActive()) {
            dismissNotification();
        }
        setNotificationActive(on);
    }
}
