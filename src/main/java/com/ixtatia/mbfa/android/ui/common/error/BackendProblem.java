package com.ixtatia.mbfa.android.ui.common.error;

import com.ixtatia.mbfa.android.R;

/**
 * What went wrong when the vehicle's data or image was sent to the backend, with the message the user gets.
 */
public enum BackendProblem {
    VEHICLE_UPDATE_FAILED(R.string.backendProblemVehicleUpdateFailed),
    VEHICLE_UPLOAD_NO_NETWORK(R.string.errorNetworkUnavailable),
    IMAGE_UPLOAD_NO_NETWORK(R.string.errorNetworkUnavailable),
    IMAGE_UPLOAD_FAILED(R.string.backendProblemImageUploadFailed),
    IMAGE_DELETE_FAILED(R.string.backendProblemImageDeleteFailed);

    public final int messageResId;

    BackendProblem(int messageResId) {
        this.messageResId = messageResId;
    }
}
