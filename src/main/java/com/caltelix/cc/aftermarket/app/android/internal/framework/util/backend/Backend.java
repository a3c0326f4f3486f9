package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

/**
 * The BackendClient interface, abstracting communication with the backend.
 */
public interface Backend {

    /**
     * Sends a request appending the result type the request parses the reply to.
     *
     * @param connectionConfig the connection properties
     * @param request the request to send
     * @return the received object for the received data
     * @throws BackendCommException thrown if something goes wrong during the request processing
     */
    <T> T send(PropertyMap connectionConfig, BackendRequest<T> request) throws BackendCommException;
}
