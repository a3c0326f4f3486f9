/*
 * Rejects an invalid VIN with the given error code. It is classed as USAGE_ERROR, the same type
 * ValidationException uses.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public class InvalidThingIdException extends HttpException {

    public InvalidThingIdException(long errorCode) {
        super(errorCode, "Invalid VIN has been passed");
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.USAGE_ERROR;
    }
};
