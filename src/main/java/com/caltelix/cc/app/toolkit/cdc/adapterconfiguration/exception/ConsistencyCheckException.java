/*
 * Reports a file that fails a consistency check as INTERNAL_ERROR. It always uses the fixed
 * message "Consistency check failed." with the given cause.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * It is thrown, if checked file is corrupted.
 *
 */
public class ConsistencyCheckException extends AdapterConfigurationException {

    public ConsistencyCheckException(final Exception cause) {
        super("Consistency check failed.", cause);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.INTERNAL_ERROR;
    }

}
