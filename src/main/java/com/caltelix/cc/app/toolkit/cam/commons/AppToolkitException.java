package com.caltelix.cc.app.toolkit.cam.commons;

/**
 * exception class to store code and details of a failure
 *
 */
public abstract class AppToolkitException extends Exception {
	private static final long serialVersionUID = 3406125304630039197L;

	public AppToolkitException(String message, Exception cause) {
		super(message, cause);
	}
	public AppToolkitException(String message) {
		super(message);
	}

	/**
	 * Subclasses report their failure category here so callers can branch on it without inspecting
	 * the message.
	 */
	public abstract ErrorType getErrorType();


}
