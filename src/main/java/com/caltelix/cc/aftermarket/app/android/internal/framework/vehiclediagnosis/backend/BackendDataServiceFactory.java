package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ClientConfigurer;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.EndpointFactory;

import org.apache.commons.lang3.Validate;

/**
 * Factory for creating the service for reading and storing diagnosis data to the backend.
 */
public final class BackendDataServiceFactory implements ResultRepositoryFactory {

	/**
	 * Facade of the storage for upload queue information.
	 */
	private final ClientConfigurer storage;
	/**
	 * Factory for creating the backend service connection.
	 */
	private final EndpointFactory adapterFactory;

	/**
	 * Constructs the factory instance.
	 * @param storage upload queue facade
	 * @param adapterFactory create factory for the remote connection
	 */
	public BackendDataServiceFactory(ClientConfigurer storage, EndpointFactory adapterFactory) {
		// Validate.notNull throws NullPointerException on null and returns its argument, so every
		// repository built here receives non-null collaborators.
		this.storage = Validate.notNull(storage);
		this.adapterFactory = Validate.notNull(adapterFactory);
	}

	@Override
	public ResultRepository createRepository(PropertyMap config) {
		// A fresh connection config and service are built on every call, while the storage facade
		// and endpoint factory are shared by all created repositories.
		ConnectionConfig connectionConfig = new ConnectionConfigBuilder(config).build();
		return new BackendVehicleDiagnosisDataService(connectionConfig, adapterFactory, storage);
	}

}
