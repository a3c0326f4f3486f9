/*
 * Staged builder for RestServiceFactory: newBuilder hands it out as EndpointStep, and each step
 * returns the next interface, so callers set endpoint, then headers, then timeout before build.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ToolkitHttpClientFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.LogLevel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthPropertiesProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthenticationHeaderProvider;

import java.util.Map;

import org.apache.commons.lang3.Validate;

public final class RestServiceBuilder implements EndpointStep, HeaderStep, TimeoutStep {


	/**
	 * One AuthenticationHeaderProvider instance is shared as the default by every builder.
	 */
	private static final AuthPropertiesProvider defaultAuthProvider = new AuthenticationHeaderProvider();
	private String endpoint;
	private int timeout;
	private Map<String, String> headers;
	/**
	 * Package-private so same-package code such as HttpEndpointFactory can replace these defaults
	 * before build.
	 */
	AuthPropertiesProvider authProvider = defaultAuthProvider;
	HttpClientProvider clientProvider = new ToolkitHttpClientFactory();
	LogLevel logLevel = LogLevel.DEBUG;

	@Override
	public TimeoutStep setHeaders(final Map<String, String> headers) {
		// Null headers or endpoint throw NullPointerException at once, not later in
		// RestServiceFactory.
		this.headers = Validate.notNull(headers);
		return this;
	}

	@Override
	public HeaderStep setEndpoint(final String endpoint) {
		this.endpoint = Validate.notNull(endpoint);
		return this;
	}

	@Override
	public RestServiceBuilder setTimeout(final int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * Passes the current field values, so overrides must be assigned before this call.
	 */
	public RestServiceFactory build() {
		return new RestServiceFactory(endpoint, timeout, headers, authProvider, clientProvider, logLevel);
	}

}
