/*
 * Fixes the HTTP method to GET and returns an empty JSON text, so every subclass sends a request
 * without a body.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.HttpMethod;

/**
 * GET request without a request body.
 */
public abstract class GetRequest<T> extends JsonRequestBody<T> {
    @Override
    public final HttpMethod httpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public final String toJson() {
        return "";
    }
}
