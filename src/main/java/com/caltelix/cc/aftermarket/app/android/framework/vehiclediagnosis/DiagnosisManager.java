package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.FrameworkIllegalStateException;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowRunner;

import org.apache.commons.lang3.Validate;

/**
 * The vehicle diagnosis as the app uses it: the {@link DiagnosisService2} of the framework, with the app's names
 * for its operations and for the state it holds.
 */
public final class DiagnosisManager implements DiagnosisService2 {

	/**
	 * Every operation goes to this delegate; the manager keeps no state of its own, so all the
	 * names below read the same objects.
	 */
	private final DiagnosisService2 diagnosis;

	public DiagnosisManager(final DiagnosisService2 diagnosis) {
		// Validate.notNull throws NullPointerException on a null delegate, so the field is never
		// null.
		this.diagnosis = Validate.notNull(diagnosis);
	}

	@Override
	public final void connect(final ConnectionConfig config, final String vin)
			throws BackendCommException, FrameworkIllegalStateException {
		diagnosis.connect(config, vin);
	}

	@Override
	public final ConnectionStatus getConnectionStatus() {
		return diagnosis.getConnectionStatus();
	}

	@Override
	public final void configure(final ConnectionConfig config, final String vin) throws FrameworkIllegalStateException {
		diagnosis.configure(config, vin);
	}

	@Override
	public final DiagnosisConfig getListener() {
		return diagnosis.getListener();
	}

	@Override
	public final DiagnosisResult diagnose(final ConnectionConfig config, final String vin) throws BackendCommException {
		return diagnosis.diagnose(config, vin);
	}

	@Override
	public final DiagnosisSession getSession() {
		return diagnosis.getSession();
	}

	@Override
	public final WorkflowRunner getWorkflow() {
		return diagnosis.getWorkflow();
	}

	@Override
	public final String readValue(final ConnectionConfig config, final boolean disconnectAfterCheck)
			throws ObdConnectionException {
		return diagnosis.readValue(config, disconnectAfterCheck);
	}

	/** Checks the connection to the OBD adapter and returns its id. */
	public final String getObdConnectionId(final ConnectionConfig config, final boolean disconnectAfterCheck)
			throws ObdConnectionException {
		// Same call as readValue under the app's name; it throws what the delegate throws.
		return readValue(config, disconnectAfterCheck);
	}

	/** The live diagnosis of the vehicle merged with its status from the backend. */
	public final DiagnosisResult fetchDiagnosisData(final ConnectionConfig config, final String vin)
			throws BackendCommException {
		return diagnose(config, vin);
	}

	/** Uploads the live diagnosis data now. */
	public final void uploadDiagnosis(final ConnectionConfig config, final String reason)
			throws BackendCommException, FrameworkIllegalStateException {
		// Forwards to connect, so it throws both the backend and the illegal-state exception that
		// connect declares.
		connect(config, reason);
	}

	/** Queues the live diagnosis data for the next upload. */
	public final void queueUpload(final ConnectionConfig config, final String reason)
			throws FrameworkIllegalStateException {
		// Forwards to configure, which declares no backend exception.
		configure(config, reason);
	}

	/** The model of the OBD adapter that the backend blocked. */
	public final DiagnosisConfig getBlacklistRequests() {
		// Same object as getListener().
		return getListener();
	}

	/** The state of the connection to the OBD adapter. */
	public final ConnectionStatus getConnectionState() {
		return getConnectionStatus();
	}

	/** The diagnosis session, whose observers hear of each new result. */
	public final DiagnosisSession getNotifier() {
		return getSession();
	}

	/**
	 * getStateHolder, getLatestResult, getVehicle and getValue are more names for getSession();
	 * all four return the same session as getNotifier().
	 */
	public final DiagnosisSession getStateHolder() {
		return getSession();
	}

	public final DiagnosisSession getLatestResult() {
		return getSession();
	}

	public final DiagnosisSession getVehicle() {
		return getSession();
	}

	public final DiagnosisSession getValue() {
		return getSession();
	}
}
