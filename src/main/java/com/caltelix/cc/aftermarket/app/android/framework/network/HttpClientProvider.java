package com.caltelix.cc.aftermarket.app.android.framework.network;

import com.squareup.okhttp.OkHttpClient;

/** Provides the http client. */
public interface HttpClientProvider {
    /** @return the {@link OkHttpClient} instance to use. */
    OkHttpClient createHttpClient();
}
