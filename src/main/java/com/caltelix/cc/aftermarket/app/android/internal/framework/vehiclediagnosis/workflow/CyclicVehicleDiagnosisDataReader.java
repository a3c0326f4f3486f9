/*
 * Reads diagnosis data in cyclic mode. It passes the condition and listener directly to
 * VehicleDiagnosisService.readCyclic and logs on entry and with the returned data. It keeps no
 * state, and a DiagnosisException from the service reaches the caller unchanged.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisModelListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.VehicleDiagnosisService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cyclic implementation of diagnosis triggering.
 */
public final class CyclicVehicleDiagnosisDataReader implements VehicleDiagnosisDataReader {
    /**
     * Symbolic name for logging.
     */
    private final static Logger logger = LoggerFactory
            .getLogger("carla-fw-workflow---");

    @Override
    public DiagnosisData read(ConditionHolder condition, VehicleDiagnosisService service,
            DiagnosisModelListener params) throws DiagnosisException {
        logger.debug("ENTER CyclicVehicleDiagnosisdataReader#read");

        // The result is returned as given. When DiagnosisAction receives a null here, it stores it
        // in DiagnosisOutcome as absent data.
        DiagnosisData result = service.readCyclic(condition, params);

        logger.debug("LEAVE CyclicVehicleDiagnosisdataReader#read " + result);
        return result;
    }
}
