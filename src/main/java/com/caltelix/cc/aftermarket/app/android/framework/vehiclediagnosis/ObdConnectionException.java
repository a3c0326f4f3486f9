/*
 * Diagnosis exception for failed connections that always carries COULD_NOT_CONNECT plus a
 * ConnectionProblem giving the cause.
 */
package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import org.apache.commons.lang3.Validate;

public class ObdConnectionException extends DiagnosisException {

	private static final long serialVersionUID = -8048641933843470347L;
	
	public final ConnectionProblem connectionProblem;

	public ObdConnectionException(final ConnectionProblem problem, final String message) {
		super(ErrorCode.COULD_NOT_CONNECT, message);

		// A null problem makes Validate.notNull throw NullPointerException, so connectionProblem
		// is never null.
		connectionProblem = Validate.notNull(problem);
	}

	@Override
	public final String toString() {
	    return "ObdConnectionException(" + errorCode + ", " + connectionProblem + ", " + this.getMessage() + ")";
	}

}
