package com.caltelix.cc.aftermarket.app.android.internal.framework.network;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;

/**
 * Interface that defines a factory that creates a REST service endpoint.
 */
public interface EndpointFactory {

    /**
     * Builds a ServiceFactory bound to the API URL, client ID and timeout in config.
     */
    ServiceFactory createEndpoint(ConnectionConfig config);
}
