package com.ixtatia.mbfa.android.application.handler.vehicle;

import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;

/**
 * Interface for static assignments.
 *
 */
public interface VehicleSyncConstants {

    /**
     * Problems for which sync is required to run.
     */
    Problem[] HANDLED_PROBLEMS = {
        Problem.FW_CORE_BE_SRV_VEHICLE_NOT_IN_GARAGE,
        Problem.FW_CORE_BE_SRV_UNKNOWN_VIN,
        Problem.FW_CORE_BE_SRV_UNKNOWN_VIN_POST_STATUS
    };
    /**
     * All error codes that have to be handled via sync.
     */
    int[] HANDLED_ERROR_CODES = {1, 2, 3, 4};
    /**
     * APIs for which we will try to sync.
     */
    BackendApi[] SUPPORTED_APIS = {
        BackendApi.FW_FETCH_DIAGNOSIS_DATA,
        BackendApi.FW_UPLOAD,
        BackendApi.FW_UPDATE_VEHICLE_DATA,
        BackendApi.FW_LOAD_RESOURCE,
        BackendApi.FW_FETCH_VEHICLES,
        BackendApi.FW_DELETE_VEHICLE_IMAGE,
        BackendApi.FW_GET_OBD_ADAPTER_DATA
    };
}
