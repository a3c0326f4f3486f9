/*
 * Wraps a timeout with the caller's message and cause as NETWORK_ERROR. Its simple name matches
 * java.util.concurrent.TimeoutException, so imports must choose this package explicitly.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public class TimeoutException extends HttpException {

    public TimeoutException(String message, Exception cause) {
        super(message, cause);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.NETWORK_ERROR;
    }
}
