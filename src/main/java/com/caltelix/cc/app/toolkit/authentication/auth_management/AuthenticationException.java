/*
 * AuthManagementException subtype declared by the login and token methods; each constructor hands
 * its arguments straight to the parent, so the same error-type mapping applies.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public class AuthenticationException extends AuthManagementException {



    public AuthenticationException(Exception cause, AuthManagementErrorType authManagementErrorType) {
        super(cause, authManagementErrorType);
    }

    public AuthenticationException(String message, AuthManagementErrorType authManagementErrorType) {
        super(message, authManagementErrorType);
    }

    public AuthenticationException(String message, AuthManagementErrorType authManagementErrorType, Exception ex) {
        super(message, authManagementErrorType, ex);
    }
}
