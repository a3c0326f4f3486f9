/*
 * Reports a failed Vehicle Interface configuration as INTERNAL_ERROR with a fixed message. The
 * failure detail is carried in a numeric code.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

public class VehicleInterfaceException extends AppToolkitException {

    /**
     * Keep the returned errorCode.
     */
    private long errorCode;

    public VehicleInterfaceException(long errorCode) {
        super("Configuration of Vehicle Interface fails. Check the errorCode for details.");
        // The code is kept in this class's private field rather than passed to the superclass, so
        // getErrorCode is the only way to read it.
        this.errorCode = errorCode;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.INTERNAL_ERROR;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
