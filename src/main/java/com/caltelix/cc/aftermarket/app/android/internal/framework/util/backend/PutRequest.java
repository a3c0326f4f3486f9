package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.HttpMethod;

/**
 * PutRequest that (optionally) serializes the content as json-body of the request.
 */
public abstract class PutRequest extends JsonRequestBody<EmptyHolder> {
    /**
     * The method is fixed to PUT. The JSON content is left to subclasses.
     */
    @Override
    public final HttpMethod httpMethod() {
        return HttpMethod.PUT;
    }
}
