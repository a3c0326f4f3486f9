/*
 * Connects backend error callbacks to the blocked-adapter model. An error with HTTP status 400 and
 * the model's blocked-adapter code records msg as the blocked adapter id, and any plain message
 * clears that id. Event and detail callbacks do nothing.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.BlockedObdAdapterProblem;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiagnosisErrorCallback implements ErrorCallback {

	public static final Logger log = LoggerFactory.getLogger("carla-fw-diagnosis--");

	/**
	 * Integer.equals handles the comparison with the exception's status code and returns false
	 * when that code is null.
	 */
	private static final Integer BAD_REQUEST_STATUS = 400;

	public final BlockedObdAdapterProblem diagnosisModel;

	public DiagnosisErrorCallback(final BlockedObdAdapterProblem problem) {
		this.diagnosisModel = problem;
	}

	@Override
	public final void handleEvent(final String event, final String message) {        // no implementation
	}

	@Override
	public final void handleError(final BackendCommException e, final String msg) {
		Validate.notNull(msg);
		Validate.notNull(e);
		boolean status = isExpectedError(e);
		if (status) {
			// msg is used as the adapter id; any other error leaves the current id unchanged.
			diagnosisModel.setBlockedObdAdapterId(Optional.of(msg));
		}
	}

	@Override
	public final void handleErrorDetails(final BackendCommException e, final String msgId, final String parm) {        // no implementation
	}

	@Override
	public final void handleMessage(final String msg) {
		// Any message clears the recorded id, whatever its content.
		diagnosisModel.resetBlockedObdAdapterId();
	}

	/**
	 * Both conditions must hold; a 400 with a different error code, or this code with a different
	 * status, is not treated as a blocked adapter.
	 */
	public static boolean isExpectedError(final BackendCommException e) {
		boolean status1 = BAD_REQUEST_STATUS.equals(e.httpStatusCode);
		boolean status2 = BlockedObdAdapterProblem.MODEL_CODE.equals(e.errorCode);
		return status1 && status2;
	}
}
