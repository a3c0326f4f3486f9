/*
 * Adapts a UsernamePasswordAuthenticator to the AuthSession interface, delegating login and logout
 * to it. Once its stored credentials hold a username, password and client id, the session counts
 * as logged in and getTokens yields three named headers carrying those values. The single-token,
 * access-token and attribute methods return null, an empty map or throw, because this scheme sends
 * its identity as several headers rather than one token.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.custom;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementErrorType;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthSession;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.Credentials;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

import java.util.Collections;
import java.util.Map;

/**
 * Implements an authenticator for the carla authentication scheme. Uses Username, Password and ClientId
 * to authenticate.
 */
public class CarlaAuthenticator implements AuthSession {

    /**
     * Holds the stored credentials; getTokens reads them through the delegate's package-private
     * field, so both classes have to stay in the same package.
     */
    protected UsernamePasswordAuthenticator usernamePassword = new UsernamePasswordAuthenticator();

    @Override
    public String getAccessToken() throws AuthenticationException {
        return null;
    }

    @Override
    public Attribute getToken() throws AuthenticationException {
        throw new UnsupportedOperationException("The CarlaAuthenticator does not support the " +
                "function getAuthHeader() because there are multiple headers to set. " +
                "Use getAuthHeaders() instead.");
    }

    @Override
    public Attribute[] getTokens() throws AuthenticationException {
        // Checked first because the grantable also tests that credentials are non-null, so a call
        // before login fails with NOT_AUTHENTICATED instead of a NullPointerException on the
        // credentials field.
        if (!usernamePassword.getGrantable().isGranted())
            throw new AuthenticationException("not authenticated",AuthManagementErrorType
                    .NOT_AUTHENTICATED);

        return new Attribute[]{new NamedHeader("X-UserName", usernamePassword.credentials.getUsername()),
                new NamedHeader("X-UserPassword", usernamePassword.credentials.getPassword()),
                new NamedHeader("X-ClientID", usernamePassword.credentials.getClientId())};
    }

    @Override
    public void login(Credentials credentials) throws AuthenticationException {
        usernamePassword.login(credentials);
    }

    @Override
    public void login(Credentials credentials, ResultCallback resultCallback) {
        // The delegate always throws a RuntimeException for asynchronous login, so only the
        // blocking overload works with this session.
        usernamePassword.login(credentials, resultCallback);
    }

    @Override
    public boolean isLoggedIn() {
        return usernamePassword.getGrantable().isGranted();
    }

    @Override
    public Map<String, String> getAttributes() {
        return Collections.emptyMap();

    }

    @Override
    public String getAttribute(String s) {
        return null;
    }

    @Override
    public void logout() {
        usernamePassword.logout();
    }

    @Override
    public void refresh() {
        // nothing to do
    }


}
