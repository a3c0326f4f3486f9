/*
 * Keeps a list of error details unique by fault code, replacing a matching entry or appending a
 * new one.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.updater;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ErrorListUpdater {

	private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");

	/**
	 * Updates the errors in the given list with the (new) error.<br/>
	 * Uses the fault code as search key.
	 */
	static void addOrUpdateError(List<IErrorDetail> errors, IErrorDetail newError) {
		// newError must have a non-null code, since equals is called on it, and errors must be
		// modifiable.
		final String faultCode = newError.getCode();
		final Iterator<IErrorDetail> iterator = errors.iterator();
		while (iterator.hasNext()) {
			final IErrorDetail errorDetail = iterator.next();
			if (faultCode.equals(errorDetail.getCode())) {
				// Only the first match is removed and the new error is appended, so an updated
				// entry moves to the end. Returning right after the add ends the iteration over
				// the changed list, which avoids ConcurrentModificationException.
				iterator.remove();
				errors.add(newError);
				logger.debug("ErrorListUpdater#addOrUpdateError: update " + faultCode);
				return;
			}	
		}
		errors.add(newError);
		logger.debug("ErrorListUpdater#addOrUpdateError: add " + faultCode);
	}
	
}
