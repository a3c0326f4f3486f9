/*
 * Carries an AuthManagementErrorType alongside the message and optional cause, and translates that
 * detailed type into the coarser ErrorType that AppToolkitException callers work with. The
 * detailed type is fixed at construction and stays readable through its getter. getErrorType
 * redoes the translation on every call.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

import java.util.HashMap;

public class AuthManagementException extends AppToolkitException {
    private static final long serialVersionUID = 3140763208316091355L;
    private final AuthManagementErrorType authManagementErrorType;

    private static HashMap<String, AuthManagementErrorType> errorTypesByName;


    /**
     * Reuses the cause's message as this exception's message, so cause must not be null or
     * getMessage throws NullPointerException.
     */
    public AuthManagementException(Exception cause, AuthManagementErrorType authManagementErrorType) {
        super(cause.getMessage(), cause);
        this.authManagementErrorType = authManagementErrorType;
    }

    public AuthManagementException(String message, AuthManagementErrorType authManagementErrorType) {
        super(message);
        this.authManagementErrorType = authManagementErrorType;
    }

    public AuthManagementException(String message, AuthManagementErrorType authManagementErrorType, Exception cause) {
        super(message, cause);
        this.authManagementErrorType = authManagementErrorType;
    }

    @Override
    public ErrorType getErrorType() {
        final ErrorType returnErrorType;
        // A null authManagementErrorType makes this enum switch throw NullPointerException before
        // any case is reached.
        switch (authManagementErrorType) {
            case UKNOWN_ERROR:
            case INTERNAL_ERROR:
            case NOT_AUTHENTICATED:
            case RESPONSE_NOT_OK:
            case NO_CONTENT:
            case INVALID_CLIENT:
            case INVALID_GRANT:
            case ACCESS_DENIED:
            case INVALID_REDIRECT_URI:
                // Nine detailed types, including unknown and internal failures, collapse here; for
                // example, INVALID_GRANT yields ErrorType.NOT_AUTHENTICATED.
                returnErrorType = ErrorType.NOT_AUTHENTICATED;
                break;
            case NETWORK_ERROR:
                returnErrorType = ErrorType.NETWORK_ERROR;
                break;
            case BAD_REQUEST:
            case UNSUPPORTED_GRANT_TYPE:
            case INVALID_SCOPE:
            case UNSUPPORTED_RESPONSE_TYPE:
                // Request-side problems such as UNSUPPORTED_GRANT_TYPE or INVALID_SCOPE all report
                // BAD_REQUEST.
                returnErrorType = ErrorType.BAD_REQUEST;
                break;
            case BAD_RESPONSE:
                returnErrorType = ErrorType.BAD_RESPONSE;
                break;
            case RESOURCE_NOT_FOUND:
                returnErrorType = ErrorType.RESOURCE_NOT_FOUND;
                break;
            case UNAUTHORIZED_CLIENT:
            case NOT_AUTHORIZED:
            case PERMISSIONS_NOT_LOADED:
                // Client and permission failures, including PERMISSIONS_NOT_LOADED, report
                // NOT_AUTHORIZED rather than NOT_AUTHENTICATED.
                returnErrorType = ErrorType.NOT_AUTHORIZED;
                break;
            case BACKEND_ERROR:
                returnErrorType = ErrorType.BACKEND_ERROR;
                break;
            case CONFIGURATION_ERROR:
                returnErrorType = ErrorType.CONFIGURATION_ERROR;
                break;
            default:
                // Any constant without its own case above falls back to NOT_AUTHENTICATED.
                returnErrorType = ErrorType.NOT_AUTHENTICATED;
                break;
        }
        return returnErrorType;

    }
    public AuthManagementErrorType getAuthManagementErrorType() {
        return authManagementErrorType;
    }
}
