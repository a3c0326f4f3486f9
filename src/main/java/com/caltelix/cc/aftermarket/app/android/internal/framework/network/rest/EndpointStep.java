package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

/**
 * Definition for endpoint setter.
 */
public interface EndpointStep {

    /**
     * The REST client endpoint.
     *
     * @param endpoint URL to the endpoint.
     * @return A new {@link HeaderStep} instance.
     */
    HeaderStep setEndpoint(final String endpoint);
}
