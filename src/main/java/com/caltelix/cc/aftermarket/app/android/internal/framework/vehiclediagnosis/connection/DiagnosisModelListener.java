package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

/**
 * Follows one read cycle of a data source: start and end bracket the cycle, and steps may cancel
 * it.
 */
public interface DiagnosisModelListener {

	/** A read cycle starts. */
	void notifyStartReadCycle();

	/** The read cycle has ended. */
	void notifyEndReadCycle();

	/**
	 * A step of the cycle is about to run.
	 *
	 * @return whether the step may run; false cancels the cycle
	 */
	boolean notifyAfterRunCycleStep(WorkflowStep step);

	/** A step has read diagnosis data. */
	void notifyPartialReadResult(DiagnosisData diagnosisData, String presetVin);

	/** The read cycle was canceled. */
	void notifyCancelReadCycle();

	/** The data source cannot be read: Bluetooth is off or no adapter could be connected. */
	void notifyDataSourceProblem();

	/** @return how the cycle goes on after the error */
	WorkflowControl notifyError(String message, Throwable exception, String code, WorkflowStep step);

}
