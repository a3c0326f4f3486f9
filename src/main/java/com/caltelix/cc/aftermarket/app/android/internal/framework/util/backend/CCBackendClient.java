package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.BlockedObdAdapterProblemModel;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This provides the client to use for throwing requests against the CC backend servers.
 */
public final class CCBackendClient extends AbstractCCBackendClient {
    private static final Logger log = LoggerFactory.getLogger("carla-fw-network----");

    /**
     * Creates a new CCBackendClient.
     *
     * @param baseUrl the base url to send requests to
     * @param authPropertiesProvider the provider for basic auth properties
     * @param clientFactory the factory that provides http clients
     */
    public CCBackendClient(final String baseUrl,
                           final AuthPropertiesProvider authPropertiesProvider,
                           final HttpClientProvider clientFactory, BlockedObdAdapterProblemModel problemModel) {
        super(baseUrl, authPropertiesProvider, clientFactory, problemModel);
    }

    @Override
    protected void putAuthorizationProperties(final HttpConnectionWrapper httpConnection) throws BackendCommException {
        // Auth headers are fetched again on every call, always for this one fixed service name. A
        // failure in the provider propagates as a BackendCommException.
        Map<String, String> map = headerProvider.getAuthProperties("com.caltelix.cc.aftermarket.app.android.framework.backend.appapi");

        for (String key : map.keySet()) {
            String value = map.get(key);
            // Only the key is logged. The value is masked so that credentials stay out of the log.
            log.debug("CCBackendClient#putAuthorizationProperties " + key + "=********");
            httpConnection.setRequestProperty(key, value, true);
        }
    }
}
