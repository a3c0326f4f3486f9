package com.ixtatia.mbfa.android.application.services.flashlight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The flashlight on the camera's torch (Robolectric's camera shadow stands in for the device): on, off, blinking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Camera2FlashlightControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchesTheTorchOfTheCameraWithAFlashOnAndOffAndBlinks() throws Exception {
        final CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        final CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("1", withFlash);

        final Camera2FlashlightController controller = new Camera2FlashlightController(context);
        controller.initCamera();
        assertTrue(controller.isFlashlightAvailable());

        assertTrue(controller.turnTorchOn());
        assertTrue(shadowOf(cameras).getTorchMode("1"));
        controller.turnTorchOff();
        assertFalse(shadowOf(cameras).getTorchMode("1"));

        controller.startBlinking();
        assertTrue(controller.isBlinking());
        boolean wentOff = false;
        boolean cameOnAgain = false;
        for (int i = 0; i < 60 && !cameOnAgain; i++) {
            Thread.sleep(50);
            wentOff |= !shadowOf(cameras).getTorchMode("1");
            cameOnAgain = wentOff && shadowOf(cameras).getTorchMode("1");
        }
        assertTrue(cameOnAgain);
        controller.stopBlinking();
        Thread.sleep(100);
        assertFalse(controller.isBlinking());
        assertFalse(shadowOf(cameras).getTorchMode("1"));
    }

    @Test
    public void hasNoFlashlightWithoutACameraFlash() {
        final CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        final Camera2FlashlightController controller = new Camera2FlashlightController(context);
        controller.initCamera();
        assertFalse(controller.isFlashlightAvailable());
    }
}
