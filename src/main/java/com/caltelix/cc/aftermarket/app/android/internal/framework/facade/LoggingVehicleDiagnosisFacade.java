/*
 * Wraps another DiagnosisService2 and forwards each call with the same arguments, tracing the four
 * operations that can fail through a shared "VehicleDiagnosisFacade" MethodTracer. Each traced
 * method pairs a start time from enter or enterWithArgument with leave, leaveWithResult or abort,
 * then rethrows the caught exception unchanged. The getters for session, connection status,
 * listener and workflow pass straight through with no tracing.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.FrameworkIllegalStateException;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.MethodTracer;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionStatus;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisService2;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisSession;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowRunner;

public final class LoggingVehicleDiagnosisFacade implements DiagnosisService2 {

	private static final MethodTracer LOG = new MethodTracer("VehicleDiagnosisFacade");
	private final DiagnosisService2 delegate;

	public LoggingVehicleDiagnosisFacade(DiagnosisService2 delegate) {
		this.delegate = delegate;
	}

	@Override
	public String readValue(final ConnectionConfig config, boolean checkProperties) throws ObdConnectionException {

		// Traced as "checkObdConnection" without arguments, so neither config nor checkProperties
		// is recorded; the returned string is.
		final long startTime = LOG.enter("checkObdConnection");
		try {
			final String result = this.delegate.readValue(config, checkProperties);
			LOG.leaveWithResult("checkObdConnection", startTime, result);
			return result;
		} catch (ObdConnectionException | RuntimeException x) {
			LOG.abort("checkObdConnection", startTime, x);
			throw x;
		}
	}

	@Override
	public DiagnosisResult diagnose(final ConnectionConfig config, final String vin)
			throws BackendCommException {

		// Traced as "fetchDiagnosisData" with the vin as argument and the DiagnosisResult as
		// result.
		final long startTime = LOG.enterWithArgument("fetchDiagnosisData", vin);
		try {
			final DiagnosisResult result = this.delegate.diagnose(config, vin);
			LOG.leaveWithResult("fetchDiagnosisData", startTime, result);
			return result;
		} catch (BackendCommException| RuntimeException x) {
			LOG.abort("fetchDiagnosisData", startTime, x);
			throw x;
		}
	}    

	@Override
	public void connect(final ConnectionConfig config, final String vin) 
			throws BackendCommException, FrameworkIllegalStateException {     	

		// Traced as "upload" with the vin as argument.
		final long startTime = LOG.enterWithArgument("upload", vin);
		try {
			this.delegate.connect(config, vin);
			LOG.leave("upload", startTime);
		} catch (BackendCommException| FrameworkIllegalStateException | RuntimeException x) {
			LOG.abort("upload", startTime, x);
			throw x;
		}
	}

	@Override
	public DiagnosisSession getSession() {


		// Plain pass-through with no trace entry, so calls to this and the other getters never
		// appear in the tracer output.
		return this.delegate.getSession();
	}

	@Override
	public ConnectionStatus getConnectionStatus() {

		return this.delegate.getConnectionStatus();
	}

	@Override
	public DiagnosisConfig getListener() {

		return this.delegate.getListener();
	}

	@Override
	public WorkflowRunner getWorkflow() {

		return this.delegate.getWorkflow();
	}

	@Override
	public void configure(final ConnectionConfig config, final String vin) throws FrameworkIllegalStateException {

		// Traced as "queueUp" with the vin as argument.
		final long startTime = LOG.enterWithArgument("queueUp", vin);
		try {
			this.delegate.configure(config, vin);
			LOG.leave("queueUp", startTime);
		} catch (FrameworkIllegalStateException| RuntimeException x) {
			LOG.abort("queueUp", startTime, x);
			throw x;
		}
	}

}
