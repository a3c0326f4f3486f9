/*
 * Fans each callback event out to every registered ErrorCallback, letting several receivers follow
 * one source; configure is how a receiver registers.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.ErrorCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ClientConfigurer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.Validate;

public final class MultiUploadListener implements ClientConfigurer {
	/**
	 * Copy-on-write lets the handlers iterate a snapshot while configure adds receivers from
	 * another thread.
	 */
	private final List<ErrorCallback> listeners = new CopyOnWriteArrayList<ErrorCallback>();

	@Override
	public final void handleEvent(final String event, final String eventMessage) {
		// Receivers are called in registration order; an exception from one stops delivery to
		// those after it.
		for (final ErrorCallback listener : listeners) {
			listener.handleEvent(event, eventMessage);
		}
	}

	@Override
	public final void handleErrorDetails(final BackendCommException cause, final String errorMessage, final String context) {
		for (final ErrorCallback listener : listeners) {
			listener.handleErrorDetails(cause, errorMessage, context);
		}
	}

	@Override
	public final void handleError(final BackendCommException cause, final String errorMessage) {
		for (final ErrorCallback listener : listeners) {
			listener.handleError(cause, errorMessage);
		}
	}

	@Override
	public final void handleMessage(final String message) {
		for (final ErrorCallback listener : listeners) {
			listener.handleMessage(message);
		}
	}

	@Override
	public final void configure(final ErrorCallback uiErrorCallback) {
		// A null receiver is rejected with an exception; a receiver already in the list, by
		// equals, is not added again, so it is not notified twice.
		Validate.notNull(uiErrorCallback);
		if ( !listeners.contains(uiErrorCallback)) {  // not very efficient
			listeners.add(uiErrorCallback);
		}
	}
}
