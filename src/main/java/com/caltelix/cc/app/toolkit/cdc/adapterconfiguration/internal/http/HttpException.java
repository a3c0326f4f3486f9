/*
 * Network-type toolkit exception with an optional numeric status code; getErrorType always reports
 * NETWORK_ERROR.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * Http basic exception case.
 */
public class HttpException extends AppToolkitException {
    /**
     * Stays 0 unless the (code, message) constructor is used, so getCode cannot tell an absent
     * code from code 0.
     */
    private long code;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Exception cause) {
        super(message, cause);
    }

    public HttpException(long code, String message) {
        super(message);
        this.code = code;
    }

    public long getCode() {
        return code;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.NETWORK_ERROR;
    }
}
