/*
 * Implements the user backend operations by turning each call into a request object that carries
 * the login name from the given ConnectionConfig and sending it through a Backend taken from the
 * injected client provider. The constructor checks its collaborators and wraps that one provider
 * in several holder objects, so every request path, whether through getBackend() or a holder
 * field, ends at the same provider. Resource lookups go through a store bound to a local data
 * file, and OBD adapter data is read through a client that the adapter factory supplies on each
 * call. Subclasses only pass constructor arguments; all service methods are final.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.user.ExtendedPersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.ObdAdapterData;
import com.caltelix.cc.aftermarket.app.android.framework.user.UserBackendService;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.resource.BackendRef;
import com.caltelix.cc.aftermarket.app.android.internal.framework.resource.ServiceBackendRef;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.Backend;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractUserFacade implements UserBackendService {

	private static final Logger log = LoggerFactory.getLogger("carla-fw-user-------");

	private final com.caltelix.cc.aftermarket.app.android.internal.framework.resource.ObdAdapterClientFactory adapterRegistry;
	private final Runnable initCallback;
	private final com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider backendClient;
	private final com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthPropertiesProvider requestFactory;
	private final com.caltelix.cc.aftermarket.app.android.internal.framework.resource.BackendClientHolder vehicleListService;
	private final BackendRef vehicleService;
	private final ServiceBackendRef deregisterService;

	private final com.caltelix.cc.aftermarket.app.android.internal.framework.resource.ResourceStore urlBuilder;

	/**
	 * Public entry point; it always stores Framework.initializer as the runnable, because the
	 * constructor that accepts a runnable is private.
	 */
	public AbstractUserFacade(final File dataFile, final com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthPropertiesProvider reqFactory, final com.caltelix.cc
			.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider client, final com.caltelix.cc.aftermarket.app.android.internal.framework
			.resource.ObdAdapterClientFactory adapterFactory) {

		this(Framework.initializer, dataFile, reqFactory, client, adapterFactory);
	}

	private AbstractUserFacade(final Runnable initLock, final File dataFile, final com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend
	.AuthPropertiesProvider reqFactory, final com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider client,
			final com.caltelix.cc.aftermarket.app.android.internal.framework.resource.ObdAdapterClientFactory adapterFactory) {

		// Validate.notNull returns its argument, so the check and the assignment happen in one
		// step, and a null collaborator throws NullPointerException at construction time instead
		// of on first use.
		this.initCallback = Validate.notNull(initLock);
		this.backendClient = Validate.notNull(client);
		this.requestFactory = Validate.notNull(reqFactory);
		this.adapterRegistry = Validate.notNull(adapterFactory);

		// Every holder wraps the same backendClient provider, and each request asks that provider
		// for its Backend when the request is sent.
		vehicleListService = new com.caltelix.cc.aftermarket.app.android.internal.framework.resource.BackendClientHolder(backendClient);
		vehicleService = new BackendRef(backendClient);
		this.deregisterService = new ServiceBackendRef(backendClient);
		// loadResource resolves relative paths through this store, which is tied to dataFile.
		this.urlBuilder = new com.caltelix.cc.aftermarket.app.android.internal.framework.resource.ResourceStore(backendClient, dataFile);
	}

	@Override
	public final void deleteVehicleImage(final ConnectionConfig config, final String deviceId) throws BackendCommException {
		// Only nulls are rejected here, so an empty deviceId is accepted, whereas
		// deregisterVehicle uses notBlank.
		Validate.notNull(config);
		Validate.notNull(deviceId);
		com.caltelix.cc.aftermarket.app.android.internal.framework.resource.DeleteVehicleImagesRequest req = new com.caltelix.cc.aftermarket.app.android.internal
				.framework.resource.DeleteVehicleImagesRequest(config.getLoginName(), deviceId);
		getBackend().send(config, req);
	}

	@Override
	public final void deregisterVehicle(final String deviceId, final ConnectionConfig connectionConfig) throws BackendCommException {
		Validate.notBlank(deviceId);
		com.caltelix.cc.aftermarket.app.android.internal.framework.resource.DeleteVehicleRequest req = new com.caltelix.cc.aftermarket.app.android.internal
				.framework.resource.DeleteVehicleRequest(connectionConfig.getLoginName(), deviceId);
		// Goes through the deregister holder's provider field instead of getBackend(), but both
		// read the same backendClient.
		deregisterService.backendClientProvider.getBackendClient().send(connectionConfig, req);
		log.info("{}#Deregister Vehicle OK", "AbstractUserFacade");
		// The device id appears only in the debug line; the info line above leaves it out.
		log.debug("{}#Deregister Vehicle {} OK", new Object[]{"AbstractUserFacade", deviceId});
	}

	@Override
	public final void updateUser(final ExtendedPersonName data, final ConnectionConfig config) throws BackendCommException {
		Validate.notNull(data);
		// A null, empty or whitespace-only first name is rejected before any request is built.
		Validate.notBlank(data.firstName);
		com.caltelix.cc.aftermarket.app.android.internal.framework.resource.PutVehicleRequest req = new com.caltelix.cc.aftermarket.app.android.internal
				.framework.resource.PutVehicleRequest(config.getLoginName(), data);
		getBackend().send(config, req);
		log.info("{}#Update vehicle Master Data OK", "AbstractUserFacade");
	}

	@Override
	public final String uploadVehicleImage(final String userNameOrEmail, final byte[] body, final String encoding, final ConnectionConfig config) throws
			BackendCommException {
		Validate.notBlank(userNameOrEmail);
		Validate.notNull(body);
		Validate.notNull(encoding);
		com.caltelix.cc.aftermarket.app.android.internal.framework.resource.UploadVehicleImageRequest req = new com.caltelix.cc.aftermarket.app.android.internal
				.framework.resource.UploadVehicleImageRequest(config.getLoginName(), userNameOrEmail, body, encoding);
		// The backend's response is cast to ImageLink and its imageLink string is returned; any
		// other response type throws ClassCastException here.
		return ((com.caltelix.cc.aftermarket.app.android.internal.framework.resource.ImageLink) getBackend().send(config, req)).imageLink;
	}

	@Override
	public final List<ExtendedPersonName> listUsers(final ConnectionConfig config) throws BackendCommException {
		com.caltelix.cc.aftermarket.app.android.internal.framework.resource.GetUserRequest req = new com.caltelix.cc.aftermarket.app.android.internal
				.framework.resource.GetUserRequest(config.getLoginName());
		com.caltelix.cc.aftermarket.app.android.internal.framework.resource.UserResult res = (com.caltelix.cc.aftermarket.app.android.internal.framework.resource.UserResult) vehicleListService.backend
				.getBackendClient().send(config, req);
		com.caltelix.cc.aftermarket.app.android.internal.framework.resource.BackendClientHolder.log.info("Response OK");
		// Returns a read-only view of the response's member list, so callers cannot change it,
		// while the list itself is not copied.
		return Collections.unmodifiableList(res.user.members);
	}

	@Override
	public final URI loadResource(final String relativePath, final ConnectionConfig config) throws IOException, BackendCommException {
		// The store's result is converted with toURI; IOException and BackendCommException from
		// the lookup reach the caller unchanged.
		return urlBuilder.getResource(config, relativePath).toURI();
	}

	@Override
	public final ObdAdapterData getObdAdapterData(final ConnectionConfig config, final String btAddress) throws BackendCommException {
		// An adapter client is obtained from the factory for this config on each call and then
		// asked for the data of the given Bluetooth address.
		return adapterRegistry.create(config).readObdAdapterData2(btAddress);
	}

	/**
	 * Used by the delete-image, update and upload methods; it asks the provider on every call and
	 * does not cache a Backend.
	 */
	private Backend getBackend() {
		return backendClient.getBackendClient();
	}

}
