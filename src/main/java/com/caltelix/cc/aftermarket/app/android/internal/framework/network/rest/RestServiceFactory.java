/*
 * Builds a Retrofit RestAdapter once per instance and uses it to create service proxies. The
 * constructor routes Retrofit log lines to Slf4j, gets an OkClient either from the ClientCache
 * slot or by creating an OkHttpClient with timeouts, optional system proxy and the shared pool,
 * then wires in the RequestAuthInterceptor, a Gson converter and the endpoint.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ServiceFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.LogLevel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthPropertiesProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend.MeasuredValueGsonAdapterFactory;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * REST endpoint representing service factory which encapsulate connection pooling.
 * Inject the connection configuration and fetch a 'ready to use' Retrofit service
 * using the service interface type.
 */
public final class RestServiceFactory implements ServiceFactory {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-backend----");
    private final RestAdapter restAdapter;

    protected RestServiceFactory(String endpoint,
                                 int timeout,
                                 Map<String, String> extraHeaders,
                                 AuthPropertiesProvider authProvider,
                                 HttpClientProvider clientProvider,
                                 LogLevel logLevel) {

        // ensure that log entries in Retrofit library are also stored by our Slf4j implementation
        RestAdapter.Log restLog = new RestAdapter.Log() {
            @Override
            public void log(String message) {

                // DEBUG and INFO map to the matching Slf4j level; any other level logs an error
                // naming that level instead of the message.
                switch (logLevel) {
                    case DEBUG:
                        logger.debug("{}#log message={}", new Object[]{"HttpEndpoint", message});
                        break;
                    case INFO:
                        logger.info("{}#log message={}", new Object[]{"HttpEndpoint", message});
                        break;
                    default:
                        logger.error("{}#log unknown loglevel={}", new Object[]{"HttpEndpoint", logLevel});
                }
            }
        };

        final Client client;

        ClientCache clientCache = new ClientCache(clientProvider);
        // The cached client is reused only when one is present and its key equals this timeout,
        // e.g. cached 30000 with a requested 30000.
        if (clientCache.cachedClient != null && clientCache.cachedClient.getKey().intValue() == timeout) {
            client = clientCache.cachedClient.getValue();
        } else {
            // Proxy settings come from the standard JVM system properties and are logged before
            // use.
            final String proxyHost = System.getProperty("http.proxyHost");
            final String proxyPort = System.getProperty("http.proxyPort");
            ClientCache.logger.info("HttpClientProvider#provideOkHttpClient: http.proxyHost=" + proxyHost);
            ClientCache.logger.info("HttpClientProvider#provideOkHttpClient: http.proxyPort=" + proxyPort);

            // Connect and read timeouts both take the same millisecond value passed to the
            // builder.
            final OkHttpClient httpClient = clientCache.clientProvider.createHttpClient();
            httpClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
            httpClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);

            // A proxy is set only when both host and port are non-blank; a non-numeric port such
            // as "abc" makes Integer.valueOf throw NumberFormatException.
            if (StringUtils.isNotBlank(proxyHost) && StringUtils.isNotBlank(proxyPort)) {
                httpClient.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.valueOf(proxyPort))));
            }

            // The static pool in ClientCache is shared, so connections are reused across clients.
            httpClient.setConnectionPool(clientCache.connectionPool);
            client = new OkClient(httpClient);
            // Stores the new client under its timeout so the match check above can find it.
            clientCache.cachedClient = new AbstractMap.SimpleImmutableEntry<Integer, OkClient>(timeout, (OkClient) client);
        }

        // Every request gets the extra headers and then the auth provider's headers.
        final RequestInterceptor requestInterceptor = new RequestAuthInterceptor(extraHeaders, authProvider);
        // DEBUG logs full requests and responses in Retrofit; any other level logs only request
        // lines and status.
        final RestAdapter.LogLevel logLevelValue = logLevel == LogLevel.DEBUG
                ? RestAdapter.LogLevel.FULL
                : RestAdapter.LogLevel.BASIC;

        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Registering the adapter factory makes Gson use it for the types it handles when parsing
        // responses.
        gsonBuilder.registerTypeAdapterFactory(new MeasuredValueGsonAdapterFactory());
        final Gson gson = gsonBuilder.create();

        this.restAdapter = new RestAdapter.Builder()
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(logLevelValue)
                .setConverter(new GsonConverter(gson))
                .setLog(restLog)
                .setClient(client)
                .setEndpoint(endpoint)
                .build();
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> serviceInterface) {
        // Retrofit returns a proxy implementing the interface, backed by the shared adapter.
        return restAdapter.create(serviceInterface);
    }

    /**
     * Create a new instance of {@link RestServiceBuilder} and return the first step of the builder
     *
     * @return {@link EndpointStep}
     */
    public static EndpointStep newBuilder() {
        // Typed as EndpointStep so callers must start with setEndpoint.
        return new RestServiceBuilder();
    }


}
