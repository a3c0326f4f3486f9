package com.ixtatia.mbfa.android.domain.diagnosis;

/**
 * Enumerates the backend functions.
 */
public enum BackendApi {
    /** All backends.*/
    ALL,
    /** Framework: Fetch vehicles return/call. */
    FW_FETCH_VEHICLES,
    /** Framework: Load resource return/call. */
    FW_LOAD_RESOURCE,
    /** Framework: Deregister vehicle return/call. */
    FW_DEREGISTER_VEHICLE,
    /** Framework: vehicle image update call. */
    FW_UPDATE_VEHICLE_IMAGE,
    /** Framework: register vehicle return/call. */
    FW_REGISTER_VEHICLE,
    /** Framework: update vehicle call. */
    FW_UPDATE_VEHICLE_DATA,
    /** Framework: backend upload of diagnosis data performed. */
    FW_UPLOAD,
    /** Framework: Diagnosis data found. */
    FW_FETCH_DIAGNOSIS_DATA,
    /** Framework: get OBD adapter data. */
    FW_GET_OBD_ADAPTER_DATA,
    /** Framework: vehicle image delete call. */
    FW_DELETE_VEHICLE_IMAGE,
    /** ACC: download config return/call. */
    ACC_CONFIG_DOWNLOAD,
    /** ACC: configure discp config return/call. */
    ACC_CONFIG_CONFIGURE,
    /**
     * These are the application backends, next to the FW_ framework and ACC_ entries above; ALL
     * stands for every backend at once.
     */
    APP_DAIMLER,
    APP_MBFA
}
