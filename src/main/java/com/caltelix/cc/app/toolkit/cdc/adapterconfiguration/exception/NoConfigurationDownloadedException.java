package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * This exception should be thrown, when the configuration is requested, but
 * none has been downloaded.
 *
 */
public final class NoConfigurationDownloadedException extends AdapterConfigurationException {

    /**
     * INTERNAL_ERROR, unlike the BAD_RESPONSE of the refused-start exceptions: a configuration was
     * needed and none exists.
     */
    public NoConfigurationDownloadedException() {
        super("There is no Vehicle Interface configuration downloaded", new IllegalStateException());
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.INTERNAL_ERROR;
    }
}
