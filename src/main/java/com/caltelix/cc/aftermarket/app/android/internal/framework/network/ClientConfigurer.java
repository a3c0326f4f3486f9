package com.caltelix.cc.aftermarket.app.android.internal.framework.network;

import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.ErrorCallback;

/**
 * Configurer that is itself an {@link ErrorCallback} and is handed another one.
 */
public interface ClientConfigurer extends ErrorCallback {

	/**
	 * Receives the ErrorCallback to use; this configurer is also one itself.
	 */
	void configure(ErrorCallback errorCallback);
}
