/*
 * Maps backend failures to BACKEND_ERROR. It can be built either from a numeric error code or from
 * a free-text message.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public final class BackendException extends HttpException {

    public BackendException(long errorCode) {
        // The code is repeated in the message, so code 500 gives "Internal ACS exception error
        // occurred: 500".
        super(errorCode, "Internal ACS exception error occurred: "
                + errorCode);
    }

    public BackendException(String message) {
        super(message);
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.BACKEND_ERROR;
    }
}
