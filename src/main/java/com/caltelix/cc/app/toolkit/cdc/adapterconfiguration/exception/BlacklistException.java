/*
 * Indicates a blacklisted ThingID or DeviceID. It carries the given error code and reports
 * CONFIGURATION_ERROR rather than an authorization type.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public class BlacklistException extends HttpException {

    public BlacklistException(long errorCode) {
        super(errorCode, "ThingID/DeviceID is blacklisted");
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.CONFIGURATION_ERROR;
    }

}
