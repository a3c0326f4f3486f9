package com.ixtatia.mbfa.android.application.services.flashlight;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * Here's where we're informed of any changes in the torch mode callback.
 */
@TargetApi(Build.VERSION_CODES.M)
final class TorchModeCallback extends CameraManager.TorchCallback {

    /** The controller this callback belongs to */
    final Camera2FlashlightController controller;

    /**
     * Constructor
     *
     * @param controller
     *     The controller this callback belongs to
     */
    TorchModeCallback(@NonNull final Camera2FlashlightController controller) {
        super();
        this.controller = controller;
    }

    /**
     * This only builds a message that is never logged. The controller's torchOn flag is not
     * updated from here, so torch changes made outside the app do not reach it.
     */
    @Override
    public final void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        new StringBuilder("FlashlightService: onTorchModeChanged# Torch mode enabled=")
                .append(enabled).append(" for camera with id=").append(cameraId);
    }

    /**
     * The controller does not react when the torch becomes unavailable.
     */
    @Override
    public final void onTorchModeUnavailable(@NonNull String cameraId) {
        super.onTorchModeUnavailable(cameraId);
        /* Nothing to do here */
    }

}
