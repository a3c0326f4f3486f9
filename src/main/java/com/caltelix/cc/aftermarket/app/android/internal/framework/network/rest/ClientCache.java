/*
 * Holds the HttpClientProvider, a static connection pool and a slot pairing a timeout in
 * milliseconds with the OkClient built for it; RestServiceFactory reads and fills that slot.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

import com.squareup.okhttp.ConnectionPool;
import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;

import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.client.OkClient;

/**
 * Encapsulates a cached http client.
 */
final class ClientCache {

	static final Logger logger = LoggerFactory.getLogger("carla-fw-backend----");

	/**
	 * At most 5 idle connections, each kept for up to 300000 ms (five minutes), shared by every
	 * client given this pool.
	 */
	static final ConnectionPool connectionPool = new ConnectionPool(
			5,
			300000L
	);

	final HttpClientProvider clientProvider;

	Map.Entry<Integer, OkClient> cachedClient;

	/**
	 * Sets the JVM-wide http.keepAlive property on each construction; a null provider throws
	 * NullPointerException.
	 */
	public ClientCache(final HttpClientProvider clientProvider) {
		// Enable HTTP keep-alive
		System.setProperty("http.keepAlive", "true");

		this.clientProvider = Validate.notNull(clientProvider);
	}

}
