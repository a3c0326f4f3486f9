/*
 * Keeps a VehicleDiagnosisModel in step with a running workflow by reacting to listener
 * notifications. The start and end of a read cycle set the model's value to true and false. A
 * partial read result or a data source problem rebuilds the displayed diagnosis from the current
 * session result, merged with the cached diagnosis for the same VIN when one exists. Errors,
 * cancellations and step notifications leave the models untouched and never interrupt the
 * workflow.
 */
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

	/**
	 * All three references are taken from the holder once here, so later reassignments of the
	 * holder's fields are not seen.
	 */
	public ModelUpdatingWorkflowCallback(final VehicleModelHolder models) {

		this.state = models.cacheModel;
		this.model = models.uploadModel;
		this.presenter = models.mergedModel;
	}

	@Override
	public void notifyStartReadCycle() {
		this.presenter.setValue(true);
	}

	@Override
	public void notifyEndReadCycle() {
		this.presenter.setValue(false);
	}

	@Override
	public void notifyCancelReadCycle() {
		// ignore
	}

	@Override
	public WorkflowControl notifyError(final String message, final Throwable t, final String stackTrace,
			final WorkflowStep currentStep) {

		// Always CONTINUE, so errors reported here never stop the workflow.
		return WorkflowControl.CONTINUE;
	}

	@Override
	public void notifyPartialReadResult(final DiagnosisData completedVehicle, final String vinSource) {
		// The arguments are not used; the data is read from the session instead.
		refreshDiagnosisState();
	}

	/** Refreshes the diagnosis state for the active vehicle. */
	private void refreshDiagnosisState() {

		final DiagnosisResult result = this.state.getResult();
		// With no result in the session yet, the model keeps its previous diagnosis data.
		if (result != null) {
			final String vin = result.getUser().getVin();
			final Optional<DiagnosisResult> mergedData = this.model.getDiagnosisData(vin);

			final DiagnosisResult resultToUse;
			// When there is no cache entry, the session result is shown as is. Otherwise both are
			// combined by VehicleDiagnosisDataMerger, with the session result passed first.
			if (mergedData.isAbsent()) {
				resultToUse = result;
			} else {
				resultToUse = VehicleDiagnosisDataMerger.merge(result, mergedData.get());
			}

			this.presenter.setDiagnosisData(resultToUse);
		}
	}

	@Override
	public void notifyDataSourceProblem() {
		refreshDiagnosisState();
	}

	@Override
	public boolean notifyAfterRunCycleStep(final WorkflowStep step) {
		// Always true, whatever the step.
		return true;
	}

}
