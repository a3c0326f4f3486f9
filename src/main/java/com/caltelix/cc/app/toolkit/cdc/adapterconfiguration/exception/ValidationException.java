/*
 * Reports a validation failure as USAGE_ERROR, using a server error code and the caller-supplied
 * message. This is the same type InvalidThingIdException uses.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public class ValidationException extends HttpException {

    public ValidationException(long errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.USAGE_ERROR;
    }
}
