package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.BlockedObdAdapterProblemModel;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the BackendClientProvider.
 */
public final class DefaultBackendClientProvider implements BackendClientProvider {
    private static final Logger log = LoggerFactory.getLogger("carla-fw-diagnosis--");

    /**
     * The BackendClient instance.
     */
    private CCBackendClient client;

    /**
     * The base url for the backend communication.
     */
    private final String baseUrl;

    /**
     * The auth properties provider.
     */
    private final AuthPropertiesProvider authProvider;

    /**
     * the http client factory.
     */
    private final HttpClientProvider httpFactory;
    private final BlockedObdAdapterProblemModel vehicleModel;

    /**
     * Constructs a new DefaultBackendClientProvider.
     *
     * @param baseUrl the base url for the backend communication
     * @param authProvider the auth properties provider
     * @param httpFactory the http client factory
     */
    public DefaultBackendClientProvider( final String baseUrl,
                                         final AuthPropertiesProvider authProvider,
                                         final HttpClientProvider httpFactory, BlockedObdAdapterProblemModel vehicleModel) {
        super();

        // All four arguments are mandatory. A null fails here rather than on the first request.
        this.baseUrl = Validate.notNull(baseUrl);
        this.authProvider = Validate.notNull(authProvider);
        this.httpFactory = Validate.notNull(httpFactory);
        this.vehicleModel = Validate.notNull(vehicleModel);
    }

    @Override
    public Backend getBackendClient() {

        // Creates one CCBackendClient lazily on first use. The lock makes concurrent callers share
        // that instance, and every later call returns the same one.
        synchronized (this) {
            if (this.client == null) {
                log.debug("Create default CCBackendClient");
                this.client = new CCBackendClient(this.baseUrl, this.authProvider, this.httpFactory, this.vehicleModel);
            }
            return this.client;
        }
    }

    @Override
    public DiagnosisConfig getVehicleModel() {
        // Returns the same model object that is passed to the client, typed as DiagnosisConfig.
        return vehicleModel;
    }
}
