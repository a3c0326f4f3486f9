package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.AuthorizationCodeCredentials;

/**
 * Exchanges an authorization code for a token
 */
public interface TokenExchanger {
    /**
     * Exchanges the given authorization code for a token.
     * @param code authorization code credentials
     * @param scopes requested scopes
     * @return the token
     * @throws AuthenticationException thrown in case of a error during the request of the token
     */
    public String exchangeCode(AuthorizationCodeCredentials code,String[] scopes) throws AuthenticationException;

}
