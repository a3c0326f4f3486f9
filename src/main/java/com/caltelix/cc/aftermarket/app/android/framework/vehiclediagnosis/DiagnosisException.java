package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.FrameworkException;

/**
 * Framework exception that carries a coarse ErrorCode category next to the message.
 */
public class DiagnosisException extends FrameworkException {

	private static final long serialVersionUID = 1L;

	public final ErrorCode errorCode;
	
	public DiagnosisException(final ErrorCode errCode, final String message) {
		super(message);

		errorCode = errCode;
	}

    @Override
    public String toString() {
        // Prints the category and message, e.g. DiagnosisException(COULD_NOT_CONNECT, timeout); a
        // null message prints as null.
        return "DiagnosisException(" + errorCode + ", " + this.getMessage() + ")";
    }

	public enum ErrorCode {
		/**
		 * Error was detected but it could not be identified
		 */
		UNKNOWN_ERROR, 
		/**
		 * There was an error while connecting to the device
		 */
		COULD_NOT_CONNECT, 
		/**
		 * There was an error after a connection has been successfully established
		 */
		CONNECTION_ERROR,
		/**
		 * Error occurred during diagnosis
		 */
		DIAGNOSIS_ERROR;
	}

}
