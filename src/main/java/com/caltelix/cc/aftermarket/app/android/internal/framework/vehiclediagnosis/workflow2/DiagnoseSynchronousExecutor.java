package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import com.caltelix.cc.aftermarket.app.android.framework.user.NameProvider;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException.ErrorCode;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisModel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow.DiagnosisOutcome;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow.TriggeredVehicleDiagnosisProcess;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes a triggered diagnosis synchronously and returns the name provider
 * of the read data.
 */
public final class DiagnoseSynchronousExecutor {

    /**
     * Diagnosis logger.
     */
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");

    /**
     * Wrapped diagnosis runner.
     */
    final private TriggeredVehicleDiagnosisProcess diagnosisRunner;

    /**
     * Set to true while execute is in progress and back to false when it ends, including when it
     * throws.
     */
    private final VehicleDiagnosisModel statusHolder;

    /**
     * Constructor taking a diagnosis runner.
     * @param vdp diagnosis runner
     */
    public DiagnoseSynchronousExecutor(final TriggeredVehicleDiagnosisProcess vdp, VehicleDiagnosisModel statusHolder) {
        diagnosisRunner = Validate.notNull(vdp);
        this.statusHolder = Validate.notNull(statusHolder);
    }

    /**
     * Returns the user of the read vehicle. The checks below mean the result is never null and
     * always has an OBD adapter id; any other outcome is thrown as a DiagnosisException.
     */
    public NameProvider execute(ConditionHolder conditionHolder) throws DiagnosisException {
        logger.info("ENTER DiagnoseSynchronousExecutor#execute");
        // set execution flag
        setExecuting(true);
        try {
            final DiagnosisData result = triggerDiagnosis(conditionHolder);
            validateDiagnosisResult(result);
            return result.vehicle.getUser();
        } finally {
            // Runs in finally so a failed read or validation never leaves the executing flag set.
            setExecuting(false);
            logger.info("LEAVE DiagnoseSynchronousExecutor#execute");
        }
    }

    /**
     * Reads the vehicle data through trigger mode.
     * @param condition DiagnosisServiceCondition.
     * @return result of the read.
     * @throws DiagnosisException on communication error indicating what the user can do about
     * it.
     */
    DiagnosisData triggerDiagnosis(final ConditionHolder condition)
        throws DiagnosisException {
        final DiagnosisOutcome result = diagnosisRunner.readDiagnosisData(condition, true);
        final DiagnosisData data;
        // Data takes precedence: if the outcome holds both data and an error, the data is used and
        // the error is dropped.
        if (result.data.isPresent()) {
            data = result.data.get();
        } else if (result.error.isPresent()) {
            logger.warn("DiagnoseSynchronousExecutor#readDiagnosisData: "
                    + "catched exception ", result.error.get());
            // The runner's own exception is rethrown unchanged, so its error code reaches the
            // caller.
            throw result.error.get();
        } else {
            logger.warn("DiagnoseSynchronousExecutor#readDiagnosisData: "
                    + "result is absent and no exception");
            // An outcome with neither data nor error becomes UNKNOWN_ERROR instead of a null
            // result.
            throw new DiagnosisException(ErrorCode.UNKNOWN_ERROR,
                    "result is absent");
        }
        return data;
    }

    /**
     * Validates the given {@link DiagnosisData}.
     * @param data data to validate
     * @throws DiagnosisException if the given {@link DiagnosisData} is not valid
     */
    private void validateDiagnosisResult(final DiagnosisData data) throws DiagnosisException {
        // Null data is reported as a connection failure, not as a diagnosis error.
        if (data == null) {
            throw new DiagnosisException(ErrorCode.COULD_NOT_CONNECT, "Could not connect");
        }

        // A missing user and a missing adapter id are both reported as DIAGNOSIS_ERROR.
        final NameProvider nameProvider = data.vehicle.getUser();
        final String obdAdapterId = nameProvider == null ? null : nameProvider.getObdAdapterId();
        if (obdAdapterId == null) {
            logger.warn("Synchronous Diagnosis: no obd adapter id");
            throw new DiagnosisException(ErrorCode.DIAGNOSIS_ERROR, "Could not diagnosis OBD Adapter Id");
        }
    }

    private void setExecuting(boolean isExecute) {
        statusHolder.setValue(isExecute);
    }

}
