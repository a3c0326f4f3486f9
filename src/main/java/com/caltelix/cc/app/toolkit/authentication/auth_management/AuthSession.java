/*
 * Contract for one authentication session: log in with credentials, either directly (throwing
 * AuthenticationException) or through a ResultCallback, then read tokens and attributes, refresh,
 * check the login state, and log out.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.Credentials;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

import java.util.Map;

public interface AuthSession {

    void login(Credentials credentials) throws AuthenticationException;
    void login(Credentials credentials, ResultCallback callback);
    String getAccessToken() throws AuthenticationException;
    String getAttribute(String name);
    @Deprecated
    Attribute getToken() throws AuthenticationException;
    Attribute[] getTokens() throws AuthenticationException;
    Map<String, String> getAttributes();
    void refresh();
    boolean isLoggedIn();
    void logout();

}
