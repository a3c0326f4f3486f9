/*
 * Maps OAuth2 error codes onto AuthManagementErrorType values and builds exceptions from either a
 * raw code or a known type. The code table is static; it is built on first lookup and rebuilt by
 * the string constructor. Unknown or null codes map to UKNOWN_ERROR.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementErrorType;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementException;

import java.util.HashMap;

/**
 * Thrown if an exception occurs during a OAuth2 authentication procedure
 */

public class OAuth2AuthManagementException extends AuthManagementException {
    public OAuth2AuthManagementException(String message, String oauthError) {
        // fromOAuthError runs inside the super call, before initErrorTypes, so it creates the
        // table itself when it is still null; the next line then replaces it with an identical
        // table.
        super(message, fromOAuthError(oauthError));
        initErrorTypes();
    }

    public OAuth2AuthManagementException(String message, AuthManagementErrorType
            authManagementErrorType) {
        super(message, authManagementErrorType);
    }

    /**
     * Keys are OAuth2 error code strings; only the codes put in initErrorTypes resolve to a
     * specific type.
     */
    private static HashMap<String, AuthManagementErrorType> errorTypes ;

    private static void initErrorTypes() {
        errorTypes = new HashMap<>();
        errorTypes.put("invalid_request", AuthManagementErrorType.BAD_REQUEST);
        errorTypes.put("invalid_grant", AuthManagementErrorType.INVALID_GRANT);
        errorTypes.put("unauthorized_client", AuthManagementErrorType.UNAUTHORIZED_CLIENT);
        errorTypes.put("access_denied", AuthManagementErrorType.ACCESS_DENIED);
        errorTypes.put("invalid_client", AuthManagementErrorType.INVALID_CLIENT);
        errorTypes.put("unsupported_response_type", AuthManagementErrorType.UNSUPPORTED_RESPONSE_TYPE);
        errorTypes.put("unsupported_grant_type", AuthManagementErrorType.UNSUPPORTED_GRANT_TYPE);
        errorTypes.put("invalid_scope", AuthManagementErrorType.INVALID_SCOPE);
        errorTypes.put("server_error", AuthManagementErrorType.BACKEND_ERROR);
        // server_error and temporarily_unavailable both become BACKEND_ERROR, so callers cannot
        // tell them apart by type.
        errorTypes.put("temporarily_unavailable", AuthManagementErrorType.BACKEND_ERROR);

        // add custom error codes
        errorTypes.put("invalid_callback", AuthManagementErrorType.INVALID_REDIRECT_URI);
    }

    public static AuthManagementErrorType fromOAuthError(String oauthError) {

        if (errorTypes == null)
            initErrorTypes();

        AuthManagementErrorType type = errorTypes.get(oauthError);

        // For example, "invalid_grant" returns INVALID_GRANT, while "foo" or null returns
        // UKNOWN_ERROR, since HashMap.get yields null for a missing or null key.
        return type == null ? AuthManagementErrorType.UKNOWN_ERROR : type;
    }
}
