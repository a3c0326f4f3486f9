package com.ixtatia.mbfa.android.application.handler.vehicle;

import com.ixtatia.mbfa.android.application.services.vehicle.VehicleCreatedCallback;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleDeletedCallback;
import com.ixtatia.mbfa.android.domain.backend.daimler.DaimlerBackendErrorDTO;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

/**
 * Vehicle synchronisation with the backend.
 */
public interface VehicleSyncCallbacks {
    /**
     * Returns a callback that VehicleSyncHandler uses to clear local trips and affinity claims for
     * a deleted VIN.
     */
    VehicleDeletedCallback createVinCallback();

    /**
     * Fetches the list of vehicles from backend and writes them to the DB.
     *
     * @param vin vin passed to the backend request
     */
    void syncVehicles(String vin) throws BackendCommException;

    /**
     * A null dto, or a code outside HANDLED_ERROR_CODES, requests no sync.
     */
    void handleBackendError(final DaimlerBackendErrorDTO dto);
    VehicleCreatedCallback createReminderCallback();
}
