package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisSession;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisModelListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisDataMerger;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisModel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisModelCache;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleModelHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

/**
 * Workflow callback that updates {@link VehicleDiagnosisModel} with results from the workflow.
 */
public final class ModelUpdatingWorkflowCallback implements DiagnosisModelListener {

	private final VehicleDiagnosisModel presenter;
	private final DiagnosisSession state;
	private final VehicleDiagnosisModelCache model;

	public ModelUpdatingWorkflowCallback(final VehicleModelHolder models) {

		this.state = models.cacheModel;
		this.model = models.uploadModel;
		this.presenter = models.mergedModel;
	}

	@Override
	public void onStartReadCycle() {
		this.presenter.setReading(true);
	}

	@Override
	public void onEndReadCycle() {
		this.presenter.setReading(false);
	}

	@Override
	public void onCancelReadCycle() {
		// ignore
	}

	@Override
	public WorkflowControl onError(final String message, final Throwable t, final String stackTrace,
			final WorkflowStep currentStep) {

		return WorkflowControl.CONTINUE;
	}

	@Override
	public void onPartialRead(final DiagnosisData completedVehicle, final String vinSource) {
		refreshDiagnosisState();
	}

	/** Refreshes the diagnosis state for the active vehicle. */
	private void refreshDiagnosisState() {

		final DiagnosisResult result = this.state.getResult();
		if (result != null) {
			final String vin = result.getUser().getVin();
			final Optional<DiagnosisResult> mergedData = this.model.getDiagnosisData(vin);

			final DiagnosisResult resultToUse;
			if (mergedData.isAbsent()) {
				resultToUse = result;
			} else {
				resultToUse = VehicleDiagnosisDataMerger.merge(result, mergedData.get());
			}

			this.presenter.setDiagnosisData(resultToUse);
		}
	}

	@Override
	public void onDataSourceProblem() {
		refreshDiagnosisState();
	}

	@Override
	public boolean onAfterRunCycleStep(final WorkflowStep step) {
		return true;
	}

}
