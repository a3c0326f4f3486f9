/*
 * Gives the shadow camera service a camera with a flash and binds the notification kill service
 * before the activity starts, then drives the torch screen from the drawer. The power button turns
 * the torch on and posts a single notification, the blink switch sets the FlashlightController to
 * blinking, and a second press of the power button stops the blinking, turns the torch off and
 * removes the notification. The controller is fetched from the RoboGuice injector so that its
 * blinking state can be read.
 */
package com.ixtatia.mbfa.android.ui.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.Switch;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.flashlight.FlashlightController;
import com.ixtatia.mbfa.android.application.services.flashlight.FlashlightNotificationKillService;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import roboguice.RoboGuice;

import testsupport.AppDriver;

/** Job: the torch light from the drawer, on, blinking and off, with its notification while it is on. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightJobTest {

    @Test
    public void switchesTheTorchOnMakesItBlinkAndSwitchesItOff() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Registers camera 0 with FLASH_INFO_AVAILABLE set to true; the torch-mode assertions
        // below read that same camera id.
        final CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", withFlash);
        // Robolectric does not create bound services on its own, so a created service's binder is
        // mapped to its component name to let a bindService call for it connect.
        final FlashlightNotificationKillService killService =
                Robolectric.buildService(FlashlightNotificationKillService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FlashlightNotificationKillService.class), killService.onBind(null));
        // This NotificationManager is read before and after the torch is switched off, to count
        // the notifications posted.
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        final MainActivity main = AppDriver.skipLogin();
        AppDriver.openDrawerItem(main, R.string.navigationTitleTorchLight);
        // The drawer item has to put a FlashlightFragment into content_frame before its buttons
        // can be found.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof FlashlightFragment);
        final FlashlightController flashlight = RoboGuice.getInjector(app).getInstance(FlashlightController.class);

        main.findViewById(R.id.flashlightPowerButton).performClick();
        // Idles the main looper, so work posted by the click, such as the notification, runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(1, shadowOf(notifications).size());

        ((Switch) main.findViewById(R.id.flashlightBlinkSwitch)).setChecked(true);
        // setChecked calls the switch's change listener synchronously, so blinking is checked
        // without idling the looper.
        assertTrue(flashlight.isBlinking());

        // A second press of the same button switches the torch off.
        main.findViewById(R.id.flashlightPowerButton).performClick();
        assertFalse(flashlight.isBlinking());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // No notification is left once the torch is off.
        assertEquals(0, shadowOf(notifications).size());
    }
}
