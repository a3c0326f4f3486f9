/*
 * Carries an unrecognized error code together with the server's response, which is passed on as
 * the exception message. It is reported as BACKEND_ERROR.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

/**
 * This exception represents bad response from the server.
 *
 */
public class UnknownCodeException extends HttpException {

    public UnknownCodeException(long errorCode, String response) {
        super(errorCode, response);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.BACKEND_ERROR;
    }

}
