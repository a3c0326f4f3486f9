package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

/**
 * Thrown, when the application is not able to download the configuration,
 * because the configuration file was not found for the given URI.
 *
 */
public final class ConfigurationFileNotFoundException extends HttpException {

    /**
     * The URL is concatenated as given; a null URL appears as the text "null".
     */
    public ConfigurationFileNotFoundException(final long errorCode, final String filenameDownloadUrl) {
        super(errorCode, "Did not found configuration file for URI: " + filenameDownloadUrl);
    }

    @Override
    public final ErrorType getErrorType() {
        return ErrorType.RESOURCE_NOT_FOUND;
    }

}
