/*
 * Fetches a session master key for an OBD adapter by posting the pass key to a tenant-scoped REST
 * endpoint. loadSessionMasterKey checks its arguments, builds the request and calls the service,
 * which getSmkService creates on first use from the endpoint factory and the connection config. A
 * RetrofitError is reported to the error callback instead of being thrown, and the caller then
 * gets an empty string.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.ErrorCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.EndpointFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest.RetrofitErrorMapper;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * Implementation of {@link ISessionMasterKeyProvider}
 */
public final class SessionMasterKeyProviderImpl implements ISessionMasterKeyProvider {
	private static final Logger LOG = LoggerFactory.getLogger("carla-fw-backend----");
	private final ErrorCallback errorHandler;
	private final ConnectionConfig tenant;
	private final EndpointFactory proxyFactory;
	/**
	 * Created on first use in getSmkService and kept for the life of this provider.
	 */
	private ITenantObdAdapterSmkService smkService;

	public SessionMasterKeyProviderImpl(final ConnectionConfig connectionConfig, final EndpointFactory proxyFactory, final ErrorCallback uiCallback) {
		errorHandler =  uiCallback;
		this.proxyFactory = proxyFactory;
		this.tenant = connectionConfig;
	}

	@Override
	public final String loadSessionMasterKey(final String obdserial, final String passkey) {
		// A null or empty serial or pass key fails here, before anything is sent.
		Validate.notEmpty(obdserial);
		Validate.notEmpty(passkey);

		LOG.debug("ENTER SessionMasterKeyProvider#loadSessionMasterKey(" + obdserial + ")");

		ITenantObdAdapterSmkService.SessionMasterKeyRequest request = new ITenantObdAdapterSmkService.SessionMasterKeyRequest();
		request.setPassKey(passkey);

		// Stays empty when the response or its key is null, or when a RetrofitError is caught, so
		// callers must treat an empty string as no key.
		String result = "";

		try {
			final String tenantId = tenant.getTenantId();
			ITenantObdAdapterSmkService.SessionMasterKey sessionMasterKey = getSmkService().post(request, tenantId, obdserial);
			if (sessionMasterKey != null && sessionMasterKey.getSmk() != null) {
				result = sessionMasterKey.getSmk();
			}
		} catch (RetrofitError retrofitError) {
			LOG.warn("SessionMasterKeyProvider#loadSessionMasterKey caught RetrofitError " + retrofitError.getMessage(), retrofitError);
			// The error is mapped with the endpoint path as its label and handed to the callback
			// with the serial; it is not rethrown. Other exceptions still propagate.
			BackendCommException backendCommException = RetrofitErrorMapper.toBackendCommException(retrofitError, "POST@/tenants/{tenantId}/obdAdapters/{obdAdapterId}/smk");
			errorHandler.handleError(backendCommException, obdserial);
		}

		LOG.debug("LEAVE SessionMasterKeyProvider#loadSessionMasterKey");

		return result;
	}

	private ITenantObdAdapterSmkService getSmkService() {
		// The lock makes the check and the creation one step, so concurrent first calls build the
		// service only once.
		synchronized (this) {
			if (smkService == null) {
				smkService = proxyFactory.createEndpoint(tenant).create(ITenantObdAdapterSmkService.class);
			}
		}

		return smkService;
	}
}
