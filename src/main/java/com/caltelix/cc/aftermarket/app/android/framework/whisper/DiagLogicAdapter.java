/*
 * Adapts a DiagLogicService to the WhisperWorkflow contract. Each read call runs one cycle step
 * for the given workflow id and converts the returned vehicle status into a DiagnosisData that
 * bundles the vehicle diagnosis, an ErrorInfo status and the requested device ids. Step previews
 * and the repeat request come from the injected service. configure and reset instead go straight
 * to the shared IDiagLogicLibrary.INSTANCE and bypass the injected service.
 */
package com.caltelix.cc.aftermarket.app.android.framework.whisper;

import com.caltelix.cc.aftermarket.app.android.diaglogic.DiagLogicConfigureConverter;
import com.caltelix.cc.aftermarket.app.android.diaglogic.DiagLogicService;
import com.caltelix.cc.aftermarket.app.android.diaglogic.IDiagLogicLibrary;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$DiagPreview;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$VehicleStatus;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonNameBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ErrorInfo;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisDataBuilder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleStatusConverter;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.WorkflowStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiagLogicAdapter implements WhisperWorkflow {

    private static final Logger LOG = LoggerFactory.getLogger("carla-fw-workflow---");

    private final VehicleStatusConverter converter = new VehicleStatusConverter();

    /**
     * Source of cycle steps, previews and repeat requests; stored as given, not checked for null.
     */
    private final DiagLogicService diagLogic;

    public DiagLogicAdapter(final DiagLogicService diagLogicService) {
        diagLogic = diagLogicService;
    }

    @Override
    public final DiagnosisData readCyclic(final String workflowId) {
        LOG.debug("ENTER DiagLogicAdapter#readCyclic " + workflowId);

        final DiagnosisData diagnosisData = buildResult(workflowId);

        LOG.debug("LEAVE DiagLogicAdapter#readCyclic " + diagnosisData);


        return diagnosisData;
    }

    /**
     * Builds one DiagnosisData from a single runCycleStep call; the local steps below handle a
     * null status by giving no user name, no measured items and no error details.
     */
    private DiagnosisData buildResult(final String workflowId) {
        final Values$VehicleStatus vehicleStatus = diagLogic.runCycleStep(workflowId);

        final Date now = new Date();

        final String vin = vehicleStatus == null ? null : vehicleStatus.getAssignedVin();
        final PersonNameBuilder userBuilder = PersonName.builder();
        // The VIN is carried in the user's first-name slot; a blank or missing VIN becomes null,
        // e.g. "  " gives null while "ABC" is stored as is.
        userBuilder.firstName = StringUtils.isBlank(vin) ? null : vin;
        final PersonName user = userBuilder.build();

        final List<MeasuredItem> measuredValues = new ArrayList<>();
        // The converter fills this list with items stamped with now; without a status it stays
        // empty.
        if (vehicleStatus != null) {
            VehicleStatusConverter.convertMeasuredValues(now, measuredValues, vehicleStatus.measuredItem_);
        }

        // Error details share the same now timestamp; an immutable empty list is used when no
        // status came back.
        final List<IErrorDetail> dtcCodes = vehicleStatus == null
                ? Collections.<IErrorDetail>emptyList()
                : VehicleStatusConverter.convertErrorDetails(vehicleStatus.dtcCollection_, now);


        // The raw status, possibly null, is passed on unchecked; toVehicleStatus decides the
        // ErrorInfo for that case.
        final ErrorInfo errorInfo = VehicleStatusConverter.toVehicleStatus(vehicleStatus);
        // Measured items go into setDtcCollections and the details into setErrorDetails; the
        // result date is a second new Date(), so it can differ slightly from the item timestamps.
        final VehicleDiagnosis diagnosisResult = VehicleDiagnosis.builder().setUser(user).setErrorDetails(dtcCodes)
                .setDtcCollections(measuredValues).setDate(new Date()).build();

        final DiagnosisDataBuilder dataBuilder = DiagnosisData.builder();
        dataBuilder.vehicle = diagnosisResult;
        dataBuilder.status = errorInfo;
        // Requested device ids are collected from the same, possibly null, status and set as the
        // requested VINs.
        return dataBuilder.setRequestedVins(
                VehicleStatusConverter.collectRequestedDeviceIds(vehicleStatus)).build();
    }

    @Override
    public final DiagnosisData readNext(final String workflowId) {
        LOG.debug("ENTER DiagLogicAdapter#readNext " + workflowId);

        final DiagnosisData diagnosisData = buildResult(workflowId);

        LOG.debug("LEAVE DiagLogicAdapter#readNext " + diagnosisData);

        return diagnosisData;
    }

    @Override
    public final WorkflowStep getStep() {
        // Each call fetches a fresh preview and wraps it in a new WorkflowStepAdapter.
        final Values$DiagPreview preview = diagLogic.getPreview();
        return new WorkflowStepAdapter(preview);
    }

    @Override
    public final boolean isActive() {
        // Active as long as the service requests another repeat of the cycle step.
        return diagLogic.requestRepeatCycleStep();
    }

    @Override
    public final void configure(final PropertyMap input) {
        // A null map makes Validate.notNull throw NullPointerException before anything reaches the
        // library.
        Validate.notNull(input);

        // Copies every key and its value into a plain map, the form DiagLogicConfigureConverter
        // accepts.
        Map<String, Object> properties = new HashMap<>();
        for (String key : input.getKeys()){
            properties.put(key, input.getValue(key));
        }
        IDiagLogicLibrary.AttributeStructureList.ByReference structures = DiagLogicConfigureConverter.toStructureList(properties);
        // Configuration goes to the shared native library instance directly, not through
        // diagLogic.
        IDiagLogicLibrary.INSTANCE.diaglogicConfigure(structures);
    }

    @Override
    public final void reset() {
        // Resets the shared library instance directly, not through diagLogic.
        IDiagLogicLibrary.INSTANCE.reset();
    }
}
