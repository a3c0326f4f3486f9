package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

import java.util.Map;

/**
 *
 * The auth properties provider.
 */
public interface AuthPropertiesProvider {
    /**
     * Gets the auth properties.
     *
     * @param serviceName
     *            the service name to get the properties for
     * @return the basic auth properties (if any)
     * @throws BackendCommException thrown if something (typically an authentication error) goes wrong
     */
    Map<String, String> getAuthProperties(String serviceName) throws BackendCommException;
}
