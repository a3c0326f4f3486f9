package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.HttpMethod;

/**
 * Request to use if you don't expect a reply from the server (HTTP DELETE).
 */
public abstract class DeleteRequest extends JsonRequestBody<EmptyHolder> {
    @Override
    public final HttpMethod httpMethod() {
        return HttpMethod.DELETE;
    }

    /**
     * A DELETE carries no JSON text. The method is final, so subclasses cannot add any.
     */
    @Override
    public final String toJson() {
        return "";
    }
}
