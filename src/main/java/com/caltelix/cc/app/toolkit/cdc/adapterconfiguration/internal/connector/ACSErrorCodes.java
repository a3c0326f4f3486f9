/*
 * Table linking each numeric ACS error code to a prebuilt exception that carries that code;
 * ACSErrorHandler reads the first code from a 400 body and throws the instance whose getCode
 * matches. The code lives only inside the exception, so getCode and getException cannot disagree.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.connector;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BackendException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.BlacklistException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationNotFoundException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.InvalidThingIdException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.RequestRejectedException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ValidationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

enum ACSErrorCodes {
    /**
     * Each exception is created once when the enum is initialized, so every matching response
     * throws this same instance, with a stack trace from class initialization rather than from the
     * failing call.
     */
    BACKEND(new BackendException(269134337l)), 
    ADAPTER_NOT_FOUND(new AdapterNotFoundException(269134339l)),
    /**
     * BACKEND and INTERNAL_ERROR share the BackendException type, as do VINMAPPER and
     * INVALID_THING_ID for InvalidThingIdException; code that catches by type cannot tell them
     * apart without getCode.
     */
    INTERNAL_ERROR(new BackendException(269134340l)),
    VINMAPPER(new InvalidThingIdException(269134341l)),
    CONFIGURATION_NOT_FOUND(new ConfigurationNotFoundException(269134342l)),
    REQUEST_REJECTED(new RequestRejectedException(269134343l)),
    /**
     * The seven validation codes share ValidationException and differ only in code and message.
     */
    PRODUCT_ID_EMPTY(new ValidationException(269134344l, "Product ID is empty")),
    DEVICE_ID_EMPTY(new ValidationException(269134345l, "Device ID is empty")),
    THING_ID_EMPTY(new ValidationException(269134346l, "Thing ID is empty")),
    GROUP_ID_EMPTY(new ValidationException(269134347l, "Group ID is empty")),
    WRONG_PRODUCT_ID(new ValidationException(269134348l, "Wrong product ID")),
    DEVICE_ID_TOO_LONG(new ValidationException(269134349l, "Device ID is too long")),
    GROUP_ID_TOO_LONG(new ValidationException(269134350l, "Group ID is too long")),
    INVALID_THING_ID(new InvalidThingIdException(269134351l)),
    BLACKLISTED(new BlacklistException(269134482l));

    private final HttpException exception;

    /**
     * Sets the given exception to the corresponding enum constant.
     * 
     * @param exception
     *            exception carrying the error code.
     */
    private ACSErrorCodes(final HttpException exception) {
        this.exception = exception;
    }

    /**
     * @return error code.
     */
    public final long getCode() {
        return exception.getCode();
    }
    
    /**
     * @return error code exception
     */
    public final HttpException getException() {
        return exception;
    }

}
