package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * This exception is thrown, when the application wants to start the downloading
 * process, but the configuration is already applied.
 *
 */
public final class ConfigurationAlreadyInstalledException extends AdapterConfigurationException {

    /**
     * Same pattern as ConfigurationAlreadyDownloadedException: a placeholder cause, and
     * BAD_RESPONSE for a refused start.
     */
    public ConfigurationAlreadyInstalledException() {
        super("Configuration is already installed and configured via Vehicle Interface", new IllegalStateException());
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.BAD_RESPONSE;
    }
}
