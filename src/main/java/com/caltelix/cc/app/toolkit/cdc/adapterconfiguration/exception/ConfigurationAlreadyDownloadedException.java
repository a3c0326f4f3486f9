package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * This exception is thrown, when the application wants to start the downloading
 * process, but there is already a downloaded configuration.
 *
 */
public final class ConfigurationAlreadyDownloadedException extends AdapterConfigurationException {

    /**
     * The IllegalStateException has no message and exists only to meet the base constructor's
     * cause parameter.
     */
    public ConfigurationAlreadyDownloadedException() {
        super("There is already downloaded configuration for the given device description.",
                new IllegalStateException());
    }

    /**
     * BAD_RESPONSE rather than the inherited INTERNAL_ERROR, because this refuses a start request
     * instead of reporting a local fault.
     */
    @Override
    public final ErrorType getErrorType() {
        return ErrorType.BAD_RESPONSE;
    }
}
