/*
 * Signals that the network is unavailable, so the adapter cannot be configured. It is built from a
 * fixed message only, with no error code or cause, and is typed NETWORK_ERROR.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public class NoNetworkException extends HttpException {

    public NoNetworkException() {
        super("Network is unavailable. Adapter cannot be configured.");
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.NETWORK_ERROR;
    }
}
