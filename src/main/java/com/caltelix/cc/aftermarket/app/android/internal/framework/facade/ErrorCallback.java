/*
 * Callback contract for passing backend failures, error details, plain messages and named events
 * to a listener such as DiagnosisErrorCallback.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

public interface ErrorCallback {
	void handleError(BackendCommException e, String msg);

	void handleErrorDetails(BackendCommException e, String msgId, String param);

	void handleMessage(String msg);

	void handleEvent(String event, String message);
}
