/*
 * Represents a request rejected by ACS, identified by the given error code. It maps to
 * BAD_RESPONSE, and because the method is final, subclasses cannot change that type.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public final class RequestRejectedException extends HttpException {

    public RequestRejectedException(long errorCode) {
        super(errorCode, "Request has been rejected by ACS");
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.BAD_RESPONSE;
    }
}
