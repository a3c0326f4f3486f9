/*
 * Exposes an OAuth2Authenticator through the AuthSession interface, forwarding each call and
 * wrapping the access token as one Bearer Authorization header. Attributes come from the token
 * manager's parameters, and logout posts an AuthSessionEvent only when it changes the
 * authenticated state.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthSession;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.Credentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.notifications.AuthSessionEvent;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

import java.util.Map;

import de.greenrobot.event.EventBus;

class OAuth2SessionFacade implements AuthSession {

    final OAuth2Authenticator authenticator;

    OAuth2SessionFacade(OAuth2Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public String getAccessToken() throws AuthenticationException {
        return authenticator.getToken();
    }

    @Override
    public Attribute getToken() throws AuthenticationException {
        // Goes through getAccessToken, so it may reauthenticate and must run off the main thread;
        // getTokens shares that cost.
        return new BearerHeader(getAccessToken());
    }

    @Override
    public Attribute[] getTokens() throws AuthenticationException {
        return new Attribute[]{getToken()};
    }

    @Override
    public Map<String, String> getAttributes() {
        return authenticator.getParameters();
    }

    @Override
    public String getAttribute(String s) {
        return authenticator.getParameters().get(s);
    }

    @Override
    public void login(Credentials credentials) throws AuthenticationException {
        authenticator.login(credentials);
    }

    @Override
    public void login(Credentials credentials, ResultCallback resultCallback) {
        // Returns at once; the result reaches resultCallback on the UI thread through LoginTask.
        authenticator.loginAsync(credentials, resultCallback);
    }

    @Override
    public boolean isLoggedIn() {
        return authenticator.isAuthenticated();
    }

    @Override
    public void logout() {
        // Sampled before and after clearing, so logging out a session that is already logged out
        // posts no event.
        final boolean isAuthenticated = authenticator.tokenManager.isAuthenticated();
        authenticator.clearSession();
        if (isAuthenticated != authenticator.tokenManager.isAuthenticated())
            EventBus.getDefault().post(new AuthSessionEvent(authenticator.session));
    }

    @Override
    public void refresh() {
        // Only discards the cached token; the next getAccessToken fetches a new one.
        authenticator.refreshToken();
    }
}
