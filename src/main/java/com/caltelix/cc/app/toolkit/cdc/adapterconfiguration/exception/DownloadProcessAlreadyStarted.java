package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * This exception is thrown, when the application wants to start the downloading
 * process before the defined interval has been reached.
 *
 */
public final class DownloadProcessAlreadyStarted extends AdapterConfigurationException {

    /**
     * Thrown when a start comes too early within the interval. BAD_RESPONSE, like the other
     * refused-start exceptions.
     */
    public DownloadProcessAlreadyStarted() {
        super("Download process cannot be started before reaches defined interval.", new IllegalStateException());
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.BAD_RESPONSE;
    }
}
