/*
 * Signals an access failure as an HttpException with the NOT_AUTHORIZED error type.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public final class AccessException extends HttpException {

    public AccessException(String message) {
        // The caller's text follows a fixed prefix, so "denied" becomes "Access error occurred:
        // denied".
        super("Access error occurred: " + message);
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.NOT_AUTHORIZED;
    }
}
