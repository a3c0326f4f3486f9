package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

import java.util.Map;

/**
 * Definition for header setter.
 */
public interface HeaderStep {
    /**
     * Used to set the headers (AUTHORIZATION etc).
     *
     * @param extraHeaders The extra headers to use when performing requests.
     * @return A new {@link TimeoutStep} instance.
     */
    TimeoutStep setHeaders(final Map<String, String> extraHeaders);
}
