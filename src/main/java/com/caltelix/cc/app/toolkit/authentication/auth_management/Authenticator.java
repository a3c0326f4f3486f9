/*
 * Contract for an authenticator: direct or callback-based login, logout, an authentication check,
 * and access to its Grantable and attribute map.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.Credentials;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

import java.util.Map;

public interface Authenticator {

    void login(Credentials credentials) throws AuthenticationException;
    void login(Credentials credentials, ResultCallback callback);
    boolean isAuthenticated();
    void logout();
    Grantable getGrantable();
    Map<String, String> getAttributes();

}
