/*
 * Builds a flashlight on a shadowed camera with a flash and follows its notification through two
 * actions. The app injector is created with a module that binds FlashlightController to
 * Camera2FlashlightController. The notification's kill service is created by Robolectric and
 * registered as the bound service for its component name, so a bind from the app reaches this
 * instance. Turning the torch on shows one notification. The action receiver is then invoked
 * directly with the blink action and then the off action, and after each the test checks the
 * second action's title, the blinking state, the torch mode and the notification count.
 */
package com.ixtatia.mbfa.android.application.services.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.google.inject.AbstractModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import roboguice.RoboGuice;

/** The flashlight's notification: shown while the light is on, its actions switch blinking and turn the light off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlashlightNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheNotificationWhileOnAndItsActionsBlinkAndTurnTheLightOff() {
        final CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        final CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Marks camera "0" as having a flash; without this the controller reports no flashlight,
        // as the Camera2 controller test shows.
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", withFlash);
        // The injector is built here with the extra binding, so RoboGuice.getInjector(app) below
        // returns an injector that supplies the Camera2 controller.
        RoboGuice.setUseAnnotationDatabases(false);
        RoboGuice.getOrCreateBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(app),
                new AbstractModule() {
                    @Override
                    protected void configure() {
                        bind(FlashlightController.class).to(Camera2FlashlightController.class);
                    }
                });
        final FlashlightNotificationKillService killService =
                Robolectric.buildService(FlashlightNotificationKillService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FlashlightNotificationKillService.class), killService.onBind(null));
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final FlashlightController controller = RoboGuice.getInjector(app).getInstance(FlashlightController.class);

        controller.initCamera();
        // The return value of turnTorchOn is handed to setPowerState, so the controller's recorded
        // state follows what the torch call reports.
        controller.setPowerState(controller.turnTorchOn());
        // Idling the main looper runs work posted during power-on, so the notification is counted
        // only after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        // Index 1 is the blink toggle: its title reads activate while not blinking and deactivate
        // after the start-blink action.
        assertEquals("Notification activate blink", actionTitle(notifications, 1));

        receive("Flashlight_Action_Start_Blink");
        assertTrue(controller.isBlinking());
        assertEquals("Notification deactivate blink", actionTitle(notifications, 1));

        receive("Flashlight_Action_Turn_Off");
        assertFalse(controller.isBlinking());
        // After the off action, camera "0" has its torch off, blinking has stopped and no
        // notification remains.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(0, shadowOf(notifications).size());
    }

    private void receive(String action) {
        new FlashlightNotificationActionReceiver().onReceive(app, new Intent(action));
    }

    private static String actionTitle(NotificationManager notifications, int index) {
        // The notification is looked up by the kill service's notificationId, the id the shown
        // notification is expected to carry.
        final Notification notification = shadowOf(notifications).getNotification(FlashlightNotificationKillService.notificationId);
        return notification.actions[index].title.toString();
    }
}
