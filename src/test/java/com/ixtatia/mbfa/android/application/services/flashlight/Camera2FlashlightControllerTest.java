/*
 * Checks that the camera2-based controller reports no flashlight when the only camera known to
 * Robolectric's camera shadow lacks the flash characteristic; the camera is registered before the
 * controller is built, and initCamera runs before the query.
 */
package com.ixtatia.mbfa.android.application.services.flashlight;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The flashlight on the camera's torch (Robolectric's camera shadow stands in for the device): none without a flash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Camera2FlashlightControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hasNoFlashlightWithoutACameraFlash() {
        final CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // newCameraCharacteristics leaves FLASH_INFO_AVAILABLE unset, unlike the notification
        // test, which sets it to true for camera "0".
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        final Camera2FlashlightController controller = new Camera2FlashlightController(context);
        controller.initCamera();
        assertFalse(controller.isFlashlightAvailable());
    }
}
