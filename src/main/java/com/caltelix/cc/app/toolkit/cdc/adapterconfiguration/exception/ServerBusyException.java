/*
 * Signals a busy server with a fixed message and no code or cause. It is reported as TIMEOUT
 * rather than as a network error.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public class ServerBusyException extends HttpException {

    public ServerBusyException() {
        super("Server is busy .");
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.TIMEOUT;
    }

}
