/*
 * Turns a ConnectionConfig into a ServiceFactory by building a RestServiceFactory through
 * RestServiceBuilder. It takes the API URL and timeout from the config, adds client information
 * and client id headers when they are not blank, and replaces the builder's default auth provider,
 * client provider and log level with the ones given to the constructor.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.EndpointFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ServiceFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.LogLevel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthPropertiesProvider;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default connection factory to create a REST-based endpoint.
 */
public final class HttpEndpointFactory implements EndpointFactory {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-network----");

    private final AuthPropertiesProvider authProvider;
    private final HttpClientProvider clientProvider;
    private final String clientInformation;
    private final LogLevel logLevel;


    /**
     * Nothing is checked here; null providers or log level surface only when createEndpoint runs.
     */
    public HttpEndpointFactory(HttpClientProvider clientProvider, String clientInformation, AuthPropertiesProvider authProvider, LogLevel logLevel) {
        this.authProvider = authProvider;
        this.clientProvider = clientProvider;
        this.clientInformation = clientInformation;
        this.logLevel = logLevel;
    }

    @Override
    public ServiceFactory createEndpoint(ConnectionConfig config) {
        // The long millisecond timeout is narrowed to int because the builder and OkHttp setters
        // take an int.
        final int timeout = (int) config.getServerTimeoutMillis();
        final String clientInformation = this.clientInformation;
        final String clientId = config.getClientId();

        Map<String, String> headers = new HashMap<>();
        // Headers with null or blank values are left out, so the request simply lacks them instead
        // of sending an empty header.
        putHeaderIfNotEmpty(headers, "X-ClientInformations", clientInformation);
        putHeaderIfNotEmpty(headers, "X-ClientID", clientId);

        final RestServiceBuilder builder = RestServiceFactory.newBuilder()
                .setEndpoint(config.getAppApiUrl())
                .setHeaders(headers)
                .setTimeout(timeout);
        // These package-private builder fields override its defaults; Validate.notNull throws
        // NullPointerException here, so a null provider or log level fails at endpoint creation
        // rather than at request time.
        builder.authProvider = Validate.notNull(authProvider);
        builder.clientProvider = Validate.notNull(clientProvider);
        final LogLevel level = logLevel;
        Validate.notNull(level);
        builder.logLevel = level;
        return builder.build();
    }

    private static void putHeaderIfNotEmpty(Map<String, String> map, String key, String value) {
        // Trimming means a value such as "   " counts as empty and is only logged at warn, with
        // the value shown.
        if (value == null || value.trim().isEmpty()) {
            logger.warn("HttpEndpointFactory#putHeaderIfNotEmpty: value of header " + key + " is " + value);
        } else {
            map.put(key, value);
        }
    }


}
