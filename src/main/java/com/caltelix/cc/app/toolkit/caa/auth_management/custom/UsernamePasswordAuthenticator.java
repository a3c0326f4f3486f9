/*
 * Stores username, password and client id credentials after a local check and reports
 * authentication through a new UsernamePasswordGrantable that inspects them. No request is made:
 * login only validates the credential type and reuse flag, logout does not clear the stored
 * credentials, and asynchronous login is refused.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.custom;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementErrorType;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Authenticator;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Grantable;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.Credentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.UsernamePasswordClientIdCredentials;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

import java.util.Collections;
import java.util.Map;

public class UsernamePasswordAuthenticator implements Authenticator {

    /**
     * Null until the first successful login; read directly by UsernamePasswordGrantable and
     * CarlaAuthenticator from within the package.
     */
    UsernamePasswordClientIdCredentials credentials = null;

    @Override
    public void login(Credentials credentials) throws AuthenticationException {
        // check credentials
        if (credentials == null
                || !credentials.isReuseForAuthentication()
                || !(credentials instanceof UsernamePasswordClientIdCredentials))
            throw new AuthenticationException("no valid credentials ("
                    + (credentials == null ? "null" : credentials.getClass().getName() + " " +
                    "reuse:" + credentials.isReuseForAuthentication()) + ")",
                    AuthManagementErrorType.NOT_AUTHENTICATED);

        // login
        this.credentials = (UsernamePasswordClientIdCredentials) credentials;
    }

    @Override
    public void login(Credentials credentials, ResultCallback resultCallback) {
        throw new RuntimeException("asynchronous call not supported ");
    }

    @Override
    public void logout() {
        // nothing to do
    }

    @Override
    public boolean isAuthenticated() {
        return getGrantable().isGranted();
    }

    @Override
    public Grantable getGrantable() {
        // A new grantable on each call, but it reads this object's credentials live, so its answer
        // follows later logins.
        return new UsernamePasswordGrantable(this);
    }

    @Override
    public Map<String, String> getAttributes() {
        return Collections.emptyMap();
    }
}
