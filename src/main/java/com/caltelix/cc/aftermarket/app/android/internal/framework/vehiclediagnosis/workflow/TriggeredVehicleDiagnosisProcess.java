/*
 * Runs one diagnosis each time the trigger fires and returns the delay until the next run.
 * triggerOn always reads with the cyclic reader. It then requests an upload with the condition's
 * property map when a condition exists, and returns nextDelay from the collected data's status.
 * readDiagnosisData returns early without touching the vehicle in two cases. A missing condition
 * gives an UNKNOWN_ERROR outcome. A bluetooth manager that is not scanning notifies the listener
 * and gives an empty outcome. Otherwise DiagnosisAction reads with the forced or cyclic reader.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException.ErrorCode;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger.TriggerProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload.UploadNotifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs a single triggering action of diagnosis.
 */
public final class TriggeredVehicleDiagnosisProcess implements TriggerProvider {

    /**
     * Symbolic name for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-workflow---");

    /**
     * Provides state changes of bluetooth.
     */
    private final BluetoothManager bluetooth;

    /**
     * Submits diagnosis data for processing.
     */
    private final UploadNotifier uploader;

    /**
     * Executes accessing the vehicle data.
     */
    private final DiagnosisAction action;

    /**
     * Constructs the process.
     * @param bluetooth state observer
     * @param uploader facade for processing collected data
     * @param action implementation of accesing the vehicle data
     */
    public TriggeredVehicleDiagnosisProcess(BluetoothManager bluetooth, UploadNotifier uploader, DiagnosisAction action) {
        this.uploader = uploader;
        this.action = action;
        this.bluetooth = bluetooth;
    }

    @Override
    public Optional<Long> triggerOn(ConditionHolder context) {
        logger.info("ENTER TriggeredVehicleDiagnosisProcess#onTriggerAction");

        // Passing false selects the cyclic reader.
        DiagnosisOutcome readingResult = readDiagnosisData(context, false);

        logger.info("TriggeredVehicleDiagnosisProcess#onTriggerAction begin upload");
        // An upload is requested whether reading succeeded, failed or was skipped, as long as a
        // condition exists.
        if (Optional.fromNullable(context.condition).isPresent()) {
            uploader.requestUpload((PropertyMap) Optional.fromNullable(context.condition).get());
        }

        logger.info("LEAVE TriggeredVehicleDiagnosisProcess#onTriggerAction");
        // An error, bluetooth not scanning, or null data all give an absent delay. Present data
        // whose nextDelay is null also gives absent.
        return readingResult.data.isPresent() ? Optional.fromNullable(readingResult.data.get().status.nextDelay) : AbsentOptional.<Long> absent();
    }

    /**
     * Obtains diagnosis data according to the given rules.
     * @param context current configuration
     * @param reading whether the forced reader is used instead of the cyclic one
     * @return collected data or error description
     */
    public DiagnosisOutcome readDiagnosisData(ConditionHolder context, boolean reading) {
        logger.info("ENTER TriggeredVehicleDiagnosisProcess#readDiagnosisData");
        DiagnosisOutcome readingResult;
        ConditionHolder diagnosisConfiguration = context;
        // The condition is checked first, so a missing condition is reported as an error even
        // while bluetooth is off.
        if (Optional.fromNullable(diagnosisConfiguration.condition).isAbsent()) {
            logger.error("LEAVE TriggeredVehicleDiagnosisProcess#readDiagnosisData: No configuration in provider.");
            readingResult = new DiagnosisOutcome(
                    new DiagnosisException(
                            ErrorCode.UNKNOWN_ERROR,
                            "No configuration in provider."));
        } else if (bluetooth.isScanning() == false) {
            // Not scanning is treated as a data source problem rather than an error. The outcome
            // holds neither data nor error.
            action.params.notifyDataSourceProblem();
            logger.info("LEAVE TriggeredVehicleDiagnosisProcess#readDiagnosisData because bluetooth is disabled");
            readingResult = new DiagnosisOutcome((DiagnosisData) null);
        } else {
            final VehicleDiagnosisDataReader applicable;
            if (reading) {
                applicable = VehicleDiagnosisDataReader.forced;
            } else {
                applicable = VehicleDiagnosisDataReader.cyclic;
            }
            // DiagnosisAction sets the processing flag around the read and turns a
            // DiagnosisException into an error outcome, so this call does not throw.
            readingResult = action.readDiagnosisData(diagnosisConfiguration, applicable);
            logger.info("LEAVE TriggeredVehicleDiagnosisProcess#readDiagnosisData");
        }
        return readingResult;
    }
}
