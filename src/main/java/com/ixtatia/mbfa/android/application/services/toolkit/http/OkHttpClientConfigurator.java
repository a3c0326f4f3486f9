/*
 * Configures a supplied OkHttpClient from an HttpConfiguration instead of building a new client.
 * create changes the stored client in place: it applies an optional HTTP proxy from system
 * properties, sets connect and read timeouts in seconds, restricts the client to HTTP/1.1,
 * installs a logging proxy selector and, when compression is requested, adds a gzip interceptor.
 * It then returns that same client.
 */
package com.ixtatia.mbfa.android.application.services.toolkit.http;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.caltelix.cc.app.toolkit.util.commons.http.LoggingProxySelector;
import com.caltelix.cc.app.toolkit.util.commons.http.okhttp.GzipInterceptor;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class OkHttpClientConfigurator extends com.caltelix.cc.app.toolkit.util.commons.http.okhttp.OkHttpClientFactory {

	private OkHttpClient client;

	public OkHttpClientConfigurator(final OkHttpClient client) {
		super();
		this.client = client;
	}

    @Override
    public final OkHttpClient create(final HttpConfiguration configuration) {

        final String proxyHost = System.getProperty("http.proxyHost");
        final String proxyPort = System.getProperty("http.proxyPort");

        if (proxyHost != null && proxyPort != null) {

            try {
                int port = Integer.parseInt(proxyPort);

                client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port)));
                new StringBuilder("createHttpClient# set proxy to ").append(proxyHost).append(":").append(proxyPort);

            } catch (final NumberFormatException nfe) {
                new StringBuilder("createHttpClient# caught NumberFormatException for http.proxyPort '").append(
                        proxyPort).append("'");
            }
        }

        client.setConnectTimeout(configuration.getConnectionTimeout(), TimeUnit.SECONDS);
        client.setReadTimeout(configuration.getSocketTimeout(), TimeUnit.SECONDS);

        final ArrayList<Protocol> protcolArray = new ArrayList<Protocol>();
        protcolArray.add(Protocol.HTTP_1_1);
        // Limiting the protocol list to HTTP/1.1 keeps this client off HTTP/2 and SPDY.
        client.setProtocols(protcolArray);

        final boolean compression = configuration.getCompressRequest();

        // The default ProxySelector is wrapped in LoggingProxySelector. OkHttp consults the
        // selector only when no explicit proxy was set above.
        client.setProxySelector(new LoggingProxySelector(ProxySelector.getDefault()));
        if (compression) {

            final GzipInterceptor clientInterceptor = new GzipInterceptor(compression);
            // The interceptor is appended to the client's existing list, and nothing here removes
            // interceptors added by earlier create calls.
            client.interceptors().add(clientInterceptor);
        }

        return client;

    }
}
