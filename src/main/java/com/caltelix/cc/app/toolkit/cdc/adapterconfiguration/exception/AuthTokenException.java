/*
 * Reports an authentication-token problem as NOT_AUTHORIZED. It extends AppToolkitException
 * directly rather than HttpException, so it takes no error code.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

public class AuthTokenException extends AppToolkitException {

    public AuthTokenException(String message) {
        super(message);
    }

    public AuthTokenException(String message, Exception e) {
        super(message, e);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.NOT_AUTHORIZED;
    }
}
