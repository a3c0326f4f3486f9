package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

/**
 * This exception is thrown, when no configuration is found for the provided VIN.
 *
 */
public final class ConfigurationNotFoundException extends HttpException {

    /**
     * The VIN itself is not in the message; only the error code distinguishes cases.
     */
    public ConfigurationNotFoundException(final long errorCode) {
        super(errorCode, "Did not found configuration for provided VIN");
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.RESOURCE_NOT_FOUND;
    }
}
