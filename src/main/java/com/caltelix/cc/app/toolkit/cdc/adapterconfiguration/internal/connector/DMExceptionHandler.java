/*
 * Converts failed configuration-file download responses into exceptions: 401 gives
 * AccessException, 404 gives ConfigurationFileNotFoundException with the requested uri, and every
 * other status, 403 included, gives a plain HttpException carrying the body.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.connector;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AccessException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationFileNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.ExceptionHandler;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

class DMExceptionHandler implements ExceptionHandler {

    // dummy error code for a missing configuration file
    private static final int DUMMY_CODE = 5;
    /**
     * Used only to name the missing file in the 404 exception.
     */
    private final String uri;

    DMExceptionHandler(final String uri) {
        this.uri = uri;
    }

    @Override
    public void handleError(final String body, final int statusCode) throws HttpException {
        switch (statusCode) {
        case 401:
            // The response body is dropped here and a fixed message is used instead.
            throw new AccessException("Unauthorized access to ACS download service occurs.");
        case 404:
            throw new ConfigurationFileNotFoundException(DUMMY_CODE, uri);
        default:
            throw new HttpException("Unknown DM error occurred: " + body);
        }

    }

}
