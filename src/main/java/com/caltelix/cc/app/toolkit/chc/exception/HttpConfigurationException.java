/*
 * An exception in the toolkit hierarchy whose error type is always internal error, whatever
 * message or cause it carries.
 */
package com.caltelix.cc.app.toolkit.chc.exception;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

public class HttpConfigurationException extends AppToolkitException {

	/**
	 * Protected constructors mean instances come only from subclasses or this package.
	 */
	protected HttpConfigurationException(String message, Exception e) {
		super(message, e);
	}
	
	protected HttpConfigurationException(String message) {
		super(message);
	}

	@Override
	public ErrorType getErrorType() {
		return ErrorType.INTERNAL_ERROR;
	}

}
