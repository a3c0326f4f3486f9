/*
 * Base exception for adapter configuration failures. Its only constructor takes both a message and
 * a causing exception, and it reports INTERNAL_ERROR unless a subclass overrides getErrorType.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * Base class for internal exceptions.
 *
 */
public class AdapterConfigurationException extends AppToolkitException {

    public AdapterConfigurationException(String message, final Exception exception) {
        super(message, exception);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.INTERNAL_ERROR;
    }

}
