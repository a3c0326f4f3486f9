/*
 * Raised with a numeric error code when no adapter is found in the DM repository, and reported as
 * RESOURCE_NOT_FOUND.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public final class AdapterNotFoundException extends HttpException {

    public AdapterNotFoundException(long errorCode) {
        // The message is fixed, so only the error code differs between instances.
        super(errorCode, "Did not found adapter in DM repository");
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.RESOURCE_NOT_FOUND;
    }
}
