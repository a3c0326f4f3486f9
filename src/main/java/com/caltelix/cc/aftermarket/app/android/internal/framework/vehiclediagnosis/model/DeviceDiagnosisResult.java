/*
 * Immutable record that binds one diagnosis result to an optional requested device id and an
 * optional responding device id. The constructor runs every check before any field is assigned, so
 * a failing check (NullPointerException or IllegalArgumentException from Validate) leaves no
 * partly built object.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

import org.apache.commons.lang3.Validate;

/**
 * Assigns the DiagnosisResult to a device.
 */
public final class DeviceDiagnosisResult {

    public final Optional<String> respondedDeviceId;

    public final Optional<String> requestedDeviceId;

    public final DiagnosisResult diagnosisData;

    public DeviceDiagnosisResult(final Optional<String> requestedDeviceId, final Optional<String> respondedDeviceId, final DiagnosisResult diagnosisData) {
        Validate.notNull(respondedDeviceId);
        Validate.notNull(requestedDeviceId);
        // Only a present requested id must be non-empty, while the responded id is checked just
        // for null. The result's user must also carry a non-blank VIN and OBD adapter id.
        if (requestedDeviceId.isPresent()) {
            Validate.notEmpty(requestedDeviceId.get());
        }
        Validate.notNull(diagnosisData);
        Validate.notBlank(diagnosisData.getUser().getVin());
        Validate.notBlank(diagnosisData.getUser().getObdAdapterId());
        this.respondedDeviceId = respondedDeviceId;
        this.requestedDeviceId = requestedDeviceId;
        this.diagnosisData = diagnosisData;
    }

}
