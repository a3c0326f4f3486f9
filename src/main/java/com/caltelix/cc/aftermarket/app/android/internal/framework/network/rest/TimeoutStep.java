package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

/**
 * Definition for HTTP timeout setter.
 */
public interface TimeoutStep {
    /**
     * Timeout.
     *
     * @param timeout The timeout for the HTTP client.
     * @return The {@link RestServiceBuilder}.
     */
    RestServiceBuilder setTimeout(int timeout);
}
