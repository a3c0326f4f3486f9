package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException.ErrorCode;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisModelListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.VehicleDiagnosisService;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleModelHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for diagnosis service.
 */
public final class DiagnosisAction {

    /**
     * Remote vehicle data service.
     */
    private final VehicleDiagnosisService service;
    /**
     * Symbolic name for logging.
     */
    static final Logger logger = LoggerFactory
            .getLogger("carla-fw-diagnosis--");
    /**
     * Event listener.
     */
    final DiagnosisModelListener params;
    /**
     * Current processing state.
     */
    private final VehicleModelHolder state;

    /**
     * Constructs the instance for diagnosis execution.
     * @param state monitoring data
     * @param service remote vehicle data access
     * @param params expected callbacks when processing
     */
    public DiagnosisAction(VehicleModelHolder state, VehicleDiagnosisService service,
            DiagnosisModelListener params) {
        this.service = service;
        this.state = state;
        this.params = params;
    }

    /**
     * Obtains all diagnosis data using the given strategy.
     * @param configuration diagnosing configuration
     * @param reader implementation or method
     * @return vehicle data or failure description
     */
    final DiagnosisOutcome readDiagnosisData(ConditionHolder configuration,
            VehicleDiagnosisDataReader reader) {
        // The flag is cleared in finally, so it resets even when the reader throws a
        // DiagnosisException or an unchecked exception.
        setProcessing(true);
        try {
            DiagnosisData diagnosisData = reader.read(configuration, service, params);
            return new DiagnosisOutcome(diagnosisData);
        } catch (DiagnosisException e) {
            logDiagnosisException(e);
            return new DiagnosisOutcome(e);
        } finally {
            setProcessing(false);
        }
    }

    /**
     * Sets state of processing flag.
     * @param isProcessing state to be set
     */
    private void setProcessing(boolean isProcessing) {
        // The processing state is published through the shared model holder, where other code can
        // observe it.
        state.mergedModel.setValue(isProcessing);
    }

    /**
     * Logs diagnosis errors.
     * @param e caught error to log
     */
    private void logDiagnosisException(DiagnosisException e) {
        // A connection failure is logged at info level without a stack trace; any other error code
        // is logged as a warning with the exception.
        if (e.errorCode == ErrorCode.COULD_NOT_CONNECT) {
            final String error = "DiagnosisAction#logDiagnosisException:" +
                    " caught NOT_CONNECTABLE from readVehicleDiagnosisData";
            logger.info(error);
        } else {
            logger.warn("DiagnosisAction#logDiagnosisException:" +
                    " catched exception from readVehicleDiagnosisData ", e);
        }
    }
}
