package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisConfig;

/**
 *
 * The BackendClientProvider has a BackendClient instance to operate on.
 */
public interface BackendClientProvider {
    /**
     * Returns the backend client to use for this request.
     *
     * @return the {@link Backend}
     */
    Backend getBackendClient();

    /**
     * Returns the DiagnosisConfig to use for this request.
     *
     * @return the {@link DiagnosisConfig}
     */
    DiagnosisConfig getVehicleModel();
}
