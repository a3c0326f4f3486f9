package com.caltelix.cc.app.toolkit.util.commons.http.okhttp;

import com.squareup.okhttp.OkHttpClient;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;
import com.caltelix.cc.app.toolkit.util.commons.http.HttpClientFactory;

import java.util.concurrent.TimeUnit;

/**
 * The default {@link HttpClientFactory}: a new {@link OkHttpClient} with the timeouts of the configuration,
 * compressing its requests if the configuration says so.
 */
public class OkHttpClientFactory implements HttpClientFactory {

    @Override
    public OkHttpClient create(HttpConfiguration configuration) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(configuration.getConnectionTimeout(), TimeUnit.MILLISECONDS);
        client.setReadTimeout(configuration.getSocketTimeout(), TimeUnit.MILLISECONDS);
        if (configuration.getCompressRequest()) {
            client.interceptors().add(new GzipInterceptor(true));
        }
        return client;
    }
}
