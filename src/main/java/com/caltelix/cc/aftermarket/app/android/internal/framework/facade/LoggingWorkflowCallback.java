/*
 * Wraps a DiagnosisModelListener and forwards each notification to it, tracing entry, exit and
 * failure through a shared "WorkflowCallback" MethodTracer. Most methods pair a start time from
 * the tracer with leave, leaveWithResult or abort and rethrow failures unchanged.
 * notifyPartialReadResult first condenses the read result into a one-line text summary and traces
 * that as its argument. notifyCancelReadCycle records leave in a finally block instead of abort.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.user.NameProvider;
import com.caltelix.cc.aftermarket.app.android.framework.util.MethodTracer;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisModelListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Logging decorator for {@link DiagnosisModelListener} instances.
 */
public final class LoggingWorkflowCallback implements DiagnosisModelListener {

	private static final MethodTracer LOG = new MethodTracer("WorkflowCallback");

	private final DiagnosisModelListener delegate;

	public LoggingWorkflowCallback(final DiagnosisModelListener delegate) {

		this.delegate = delegate;
	}

	@Override
	public void notifyDataSourceProblem() {

		final long startTime = LOG.enter("notifyDataSourceProblem");
		try {
			this.delegate.notifyDataSourceProblem();
			LOG.leave("notifyDataSourceProblem", startTime);
		} catch (RuntimeException x) {
			LOG.abort("notifyDataSourceProblem", startTime, x);
			throw x;
		}
	}

	@Override
	public void notifyStartReadCycle() {

		final long startTime = LOG.enter("notifyStartReadCycle");
		try {
			this.delegate.notifyStartReadCycle();
			LOG.leave("notifyStartReadCycle", startTime);
		} catch (RuntimeException x) {
			LOG.abort("notifyStartReadCycle", startTime, x);
			throw x;
		}
	}

	@Override
	public void notifyEndReadCycle() {

		final long startTime = LOG.enter("notifyEndReadCycle");
		try {
			this.delegate.notifyEndReadCycle();
			LOG.leave("notifyEndReadCycle", startTime);
		} catch (RuntimeException x) {
			LOG.abort("notifyEndReadCycle", startTime, x);
			throw x;
		}
	}

	@Override
	public void notifyPartialReadResult(final DiagnosisData completedVehicle, final String vinSource) {

		// The summary reads completedVehicle.vehicle and its user directly, so a null at either
		// point throws before the trace starts and before the delegate is notified.
		final VehicleDiagnosis currentVehicle = completedVehicle.vehicle;

		final NameProvider vehicleProvider = currentVehicle.getUser();
		final StringBuilder argument = new StringBuilder();
		// Each field starts with a tab, so the summary is one tab-separated line, e.g.
		// "\tpreset=A\teffective=B\tadapter=C".
		argument.append("\tpreset=").append(vinSource);
		argument.append("\teffective=").append(vehicleProvider.getVin());
		argument.append("\tadapter=").append(vehicleProvider.getObdAdapterId());
		argument.append("\tmeasureds=(").append(currentVehicle.getMeasuredItems().size());
		// The item count is written right after the opening parenthesis with no separator, and sep
		// adds ", " only before the second and later items. Two items give "measureds=(2d1=n1,
		// d2=n2)".
		String sep = "";
		for (final MeasuredItem item : currentVehicle.getMeasuredItems()) {
			argument.append(sep).append(item.getDescription()).append('=').append(item.getName());
			sep = ", ";
		}
		argument.append(")");
		argument.append("\tdtcs=").append(currentVehicle.getErrorDetails().size());
		// we're going to reduce it to the most basic information
		final Map<String, Set<String>> dtcs = new HashMap<String, Set<String>>();
		// Each requested VIN gets an empty sorted set first, so a requested VIN with no error
		// details still shows as an empty entry in the summary.
		for (final String rvin : completedVehicle.requestedVins) {
			dtcs.put(rvin, new TreeSet<String>());
		}
		// Groups error codes by their detail value; a TreeSet keeps the codes sorted and drops
		// duplicates. With requested VIN A and details (A,y), (A,x), (A,y), (B,z), the map reads
		// A=[x, y] and B=[z], in HashMap order.
		for (final IErrorDetail errorDetail : currentVehicle.getErrorDetails()) {
			Set<String> codes = dtcs.get(errorDetail.getDetail());
			if (codes == null) {
				codes = new TreeSet<String>();
				dtcs.put(errorDetail.getDetail(), codes);
			}
			codes.add(errorDetail.getCode());
		}
		argument.append(dtcs);

		final long startTime = LOG.enterWithArgument("notifyPartialReadResultAndAfterRunCycleStep", argument.toString());
		try {
			this.delegate.notifyPartialReadResult(completedVehicle, vinSource);
			LOG.leave("notifyPartialReadResultAndAfterRunCycleStep", startTime);
		} catch (RuntimeException x) {
			LOG.abort("notifyPartialReadResultAndAfterRunCycleStep", startTime, x);
			throw x;
		}

	}

	@Override
	public boolean notifyAfterRunCycleStep(final WorkflowStep step) {

		// Traced under the same name as notifyPartialReadResult, so log entries of the two methods
		// are told apart only by their arguments.
		final long startTime = LOG.enterWithArgument("notifyPartialReadResultAndAfterRunCycleStep", step);
		try {
			final boolean result = this.delegate.notifyAfterRunCycleStep(step);
			LOG.leaveWithResult("notifyPartialReadResultAndAfterRunCycleStep", startTime, result);
			return result;
		} catch (RuntimeException x) {
			LOG.abort("notifyPartialReadResultAndAfterRunCycleStep", startTime, x);
			throw x;
		}
	}

	@Override
	public void notifyCancelReadCycle() {

		final long startTime = LOG.enter("notifyCancelReadCycle");
		try {
			// The finally block records leave whether or not the delegate throws. No abort is
			// traced, and the exception still propagates.
			this.delegate.notifyCancelReadCycle();
		} finally {
			LOG.leave("notifyCancelReadCycle", startTime);
		}
	}

	@Override
	public WorkflowControl notifyError(final String message, final Throwable t, final String stackTrace,
			final WorkflowStep currentStep) {

		final long startTime = LOG.enter("notifyError");
		try {
			final WorkflowControl result = this.delegate.notifyError(message, t, stackTrace, currentStep);
			LOG.leaveWithResult("notifyError", startTime, result);
			return result;
		} catch (RuntimeException x) {
			LOG.abort("notifyError", startTime, x);
			throw x;
		}
	}
	
}
