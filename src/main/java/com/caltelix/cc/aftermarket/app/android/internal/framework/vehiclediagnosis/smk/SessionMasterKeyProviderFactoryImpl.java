/*
 * Builds session master key providers that share the factory's error callback and endpoint
 * factory.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.ErrorCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.EndpointFactory;

import org.apache.commons.lang3.Validate;

public final class SessionMasterKeyProviderFactoryImpl implements SessionMasterKeyProviderFactory {
	private final ErrorCallback errorHandler;
	private final EndpointFactory restClientFactory;

	/**
	 * Validate.notNull throws on a null argument, so a factory can't exist without both
	 * collaborators.
	 */
	public SessionMasterKeyProviderFactoryImpl(final ErrorCallback uiCallback, final EndpointFactory proxyFactory) {
		this.errorHandler = Validate.notNull(uiCallback);
		this.restClientFactory = Validate.notNull(proxyFactory);
	}

	@Override
	public final ISessionMasterKeyProvider createProvider(final PropertyMap props) {
		// Each call parses props into a fresh connection config and returns a new provider, so
		// providers don't share their lazily created service.
		return new SessionMasterKeyProviderImpl(new ConnectionConfigBuilder(props).build(), restClientFactory, errorHandler);
	}
}
