package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http;

/**
 * AdapterConfiguration handlers errors gained in response object properly.
 */
public interface ExceptionHandler {
    /**
     * Called for every code other than 200. If it returns instead of throwing, processing goes on
     * with the response.
     */
    void handleError(final String text, final int code) throws HttpException;
}
