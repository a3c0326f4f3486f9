/*
 * Returns an OkHttpClient copied from the default client of the started HttpConfigComponent in the
 * toolkit AppComponentRegistry. A null registry, a missing or unstarted component, a null default
 * client or a null copy each logs an error and falls back to a new OkHttpClient with default
 * settings, so the result is never null.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.network;

import com.squareup.okhttp.OkHttpClient;
import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;
import com.caltelix.cc.app.toolkit.chc.HttpConfigComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link HttpClientProvider} implementation. Provided {@link OkHttpClient}
 * is configured using the ToolKit {@link HttpConfigComponent}.
 */
public final class ToolkitHttpClientFactory implements HttpClientProvider {

	private static final Logger logger = LoggerFactory.getLogger("carla-fw-backend----");

	@Override
	public final OkHttpClient createHttpClient() {
		OkHttpClient httpClient;
		final AppComponentRegistry registry = AppComponentRegistry.getInstance();

		if (registry == null) {
			logger.error("ToolkitOkHttpClientFactory#provideOkHttpClient: AppComponentRegistry.getInstance() returns null");
			httpClient = new OkHttpClient();
		} else {
			final HttpConfigComponent component = registry.getComponent(HttpConfigComponent.class);

			if (component == null || !component.isStarted()) {
				logger.error("ToolkitOkHttpClientFactory#provideOkHttpClient: registry.getComponent(HttpConfigurationComponent.class) returns null");
				httpClient = new OkHttpClient();
			} else {
				final OkHttpClient okHttpClient = component.getDefaultClient();

				if (okHttpClient == null) {
					logger.error("ToolkitOkHttpClientFactory#provideOkHttpClient: component.getDefaultClient() returns null");
					httpClient = new OkHttpClient();
				} else {
					// Working on a copy lets callers such as RestServiceFactory set timeouts,
					// proxy and pool without changing the component's shared default client.
					httpClient = okHttpClient.clone();

					if (httpClient == null) {
						logger.error("ToolkitOkHttpClientFactory#provideOkHttpClient: okHttpClient.clone() returns null");
						httpClient = new OkHttpClient();
					} else {
						logger.info("ToolkitOkHttpClientFactory#provideOkHttpClient: ok");
					}
				}
			}
		}

		return httpClient;
	}
}
