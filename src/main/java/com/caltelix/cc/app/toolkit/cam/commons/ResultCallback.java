package com.caltelix.cc.app.toolkit.cam.commons;

import java.util.Map;

/**
 * Async callback interface
 */
public interface ResultCallback {
	/**
	 * implementation with empty onResult/onError, in case you don't want any(!) callbacks.
	 */
	ResultCallback NO_OP = new ResultCallback(){
		// This is one shared instance, and both methods ignore their arguments, so any result or
		// error passed here is dropped.
		@Override
		public final void onResult(Map<String, Object> result) {
		}
		@Override
		public final void onError(ErrorResult serviceError) {
		}
	};

	/**
	 * called when the task succeeded
	 * @param result the result of the task
	 */
	void onResult(Map<String, Object> result);
	/**
	 * called when the task failed
	 * @param serviceError details about the failure
	 */
	void onError(ErrorResult serviceError);
}
