package com.caltelix.cc.app.toolkit.util.commons.http;

import com.squareup.okhttp.OkHttpClient;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;

/**
 * Creates the {@link OkHttpClient} that a component uses for the given {@link HttpConfiguration}.
 */
public interface HttpClientFactory {

    OkHttpClient create(HttpConfiguration configuration);
}
