package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisModelCache;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend.BackendDataServiceFactory;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of data for one vehicle diagnosis request to the server.
 */
public final class DiagnosisRequest {

    /** Our default {@link Logger} for this class. */
    public static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");

    /** the backend access helper. */
    public final BackendDataServiceFactory options;
    /** the vehicle diagnosis data. */
    public final VehicleDiagnosisModelCache data;

    /**
     * One-and-only Constructor.
     * @param data           vehicle diagnosis storage.
     * @param access a backend access helper instance
     */
    public DiagnosisRequest(final VehicleDiagnosisModelCache data, final BackendDataServiceFactory access) {
        // access is stored unchecked and may be null; only data is required. A null data throws
        // before the object exists.
        this.options = access;
        Validate.notNull(data);
        this.data = data;
    }
}
