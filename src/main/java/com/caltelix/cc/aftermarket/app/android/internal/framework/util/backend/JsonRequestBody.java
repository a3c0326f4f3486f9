package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import java.io.IOException;

import org.json.JSONException;

/**
 * A backend request that sends and expects JSON.
 *
 * @param <T> the type of the response object
 */
public abstract class JsonRequestBody<T> implements BackendRequest<T> {

    /**
     * @return the request body as JSON text, empty for none
     * @throws JSONException if the body cannot be written
     */
    public abstract String toJson() throws JSONException;

    @Override
    public final String getAcceptType() {
        return "application/json";
    }

    @Override
    public final String getContentType() {
        return "application/json";
    }

    @Override
    public final byte[] getBody() throws IOException {
        try {
            return toJson().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException("JsonRequestBody#getBody: " + e.getMessage(), e);
        }
    }
}
