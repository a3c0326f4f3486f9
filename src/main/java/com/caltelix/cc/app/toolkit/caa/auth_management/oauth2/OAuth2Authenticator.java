/*
 * Coordinates OAuth2 login, token retrieval and permission loading, delegating token storage and
 * exchange to an OAuth2AuthManager and permission lookup to an Authorisation. OAuth2SessionFacade
 * is the public face and calls the package-private methods here, which refuse to run on the main
 * thread. tokenLock serializes reading, renewing and clearing the token, credentialLock serializes
 * code exchange. After a change of login state an AuthSessionEvent goes to the default EventBus,
 * and getToken and the later part of login post it before rethrowing a held error.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementErrorType;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthSession;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.PermissionChecker;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.Credentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.notifications.AuthSessionEvent;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation.Authorisation;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation.AuthorizationException;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.AuthorizationCodeCredentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.ClientCredentials;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorResult;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * This class implements the OAuth2 Standard API for its use in android.
 */
public class OAuth2Authenticator implements PermissionChecker {

    /**
     * Held around authorizeWithCode, so only one authorization-code exchange runs at a time.
     */
    private Object credentialLock = new Object();
    /**
     * Held while getToken checks and renews the token and while login and refreshToken change it,
     * so concurrent getToken callers reauthenticate one at a time and later ones find the renewed
     * token.
     */
    private Object tokenLock = new Object();
    OAuth2AuthManager tokenManager;
    private Authorisation permissions;
    OAuth2SessionFacade session;

    public OAuth2Authenticator(OAuth2AuthManager tm, Authorisation authorisation) {
        this.tokenManager = tm;
        this.permissions = authorisation;
        this.session = new OAuth2SessionFacade(this);
    }

    @Override
    public boolean hasPermission(String s) {
        return permissions.hasPermission(s);
    }

    @Override
    public AuthSession getSession() {
        return session;
    }


    /**
     * Reauthenticates under tokenLock when no token is held or it is no longer granted, then
     * reloads permissions for the new token. A permission load failure propagates at once, without
     * an event.
     */
    final String getToken() throws AuthenticationException {
        assertNotOnMainThread();

        AuthenticationException error = null;
        OAuth2Token token = null;
        boolean notify = false;
        synchronized (tokenLock) {
            token = tokenManager.getCurrentToken();
            if (token == null || !token.isGranted()) {
                try {
                    tokenManager.reauthenticate();
                    token = tokenManager.getCurrentToken();
                    notify = true;
                } catch (AuthenticationException e) {
                    error = e;
                    // Only INVALID_GRANT clears tokens and permissions; other errors leave the
                    // session in place for a later call.
                    if (e.getAuthManagementErrorType().equals(AuthManagementErrorType
                            .INVALID_GRANT)) {
                        clearSession();
                        notify = true;
                    }
                }

                if (error == null)
                    loadPermissions();

            }
        }

        if (notify)
            EventBus.getDefault().post(new AuthSessionEvent(session));

        // throw error after notify
        if (error != null)
            throw error;

        return token.getAccessToken();
    }

    protected OAuth2AuthManager getTokenManager() {
        return tokenManager;
    }

    /**
     * An authorization code is first exchanged under credentialLock; UNAUTHORIZED_CLIENT and
     * ACCESS_DENIED are held and end in a cleared session and event, other exchange errors are
     * thrown at once. Client credentials clear the session only for a different identifier, and
     * any other non-null type fails the cast.
     */
    void login(Credentials credentials) throws AuthenticationException {
        assertNotOnMainThread();

        AuthenticationException error = null;
        boolean notify = false;
        boolean isDifferent = false;
        if (credentials instanceof AuthorizationCodeCredentials) {
            synchronized (credentialLock) {
                try {
                    tokenManager.authorizeWithCode((AuthorizationCodeCredentials) credentials);
                } catch (AuthenticationException e) {
                    error = e;
                    if (!isAuthorisationFailure(error))
                        throw error;
                }
                // Any exchange that did not throw counts as a new client, so the old session is
                // cleared below.
                isDifferent = true;
                notify = isDifferent;
            }
        } else
            isDifferent = getTokenManager().isDifferentClient(((ClientCredentials) credentials)
                    .getIdentifier());

        synchronized (tokenLock) {
            if (isDifferent) {
                clearSession();
                notify = isDifferent;
            }
            // Skipped after an authorisation failure, which leaves the session cleared and that
            // error to be rethrown after the event.
            if (error == null) {
                try {
                    tokenManager.login(credentials);
                } catch (AuthenticationException e) {
                    error = e;
                    if (error.getAuthManagementErrorType().equals(AuthManagementErrorType
                            .INVALID_GRANT)) {
                        clearSession();
                        notify = true;
                    }
                }
            }

            // Permissions load only after tokenManager.login succeeds; a failure there propagates
            // before any event.
            if (error == null) {
                loadPermissions();
                notify = true;
            }
        }

        if (notify)
            EventBus.getDefault().post(new AuthSessionEvent(session));

        // throw error after sending event
        if (error != null)
            throw error;
    }

    /**
     * Wraps Authorisation's AuthorizationException as a PERMISSIONS_NOT_LOADED
     * AuthenticationException, keeping the cause.
     */
    private void loadPermissions() throws AuthenticationException {
        // no synchronization because this method always called synchronized
        OAuth2Token token = tokenManager.getCurrentToken();
        try {
            permissions.loadPermissions(token);
        } catch (AuthorizationException e) {
            throw new AuthenticationException("Permissions could not be loaded!",
                    AuthManagementErrorType.PERMISSIONS_NOT_LOADED,e);
        }
    }

    /**
     * True for UNAUTHORIZED_CLIENT or ACCESS_DENIED, the two exchange errors login answers by
     * clearing the session rather than failing at once.
     */
    private boolean isAuthorisationFailure(AuthenticationException error) {
        return error.getAuthManagementErrorType().equals(AuthManagementErrorType.UNAUTHORIZED_CLIENT) || error.getAuthManagementErrorType().equals(AuthManagementErrorType.ACCESS_DENIED);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void loginAsync(Credentials credentials, ResultCallback resultCallback) {
        AsyncTask<Credentials, Void, ErrorResult> asyncTask = new LoginTask(this, resultCallback);
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
        // executor lets logins run beside other tasks.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credentials);
        else
            asyncTask.execute(credentials);
    }

    final boolean isAuthenticated() {
        return tokenManager.isAuthenticated();
    }

    final Map<String, String> getParameters() {
        return tokenManager.getAttributes();
    }

    /**
     * The permission clearing error is swallowed so that tokenManager.logout still runs.
     */
    final void clearSession() {
        try {
            permissions.clearPermissions();
        } catch (AuthorizationException e) {
            // ignored
        }
        tokenManager.logout();

    }

    /**
     * Drops the cached token so the next getToken finds none and reauthenticates.
     */
    final void refreshToken() {
        synchronized (tokenLock) {
            tokenManager.clearCurrentToken();
        }
    }

    /**
     * Compares the calling thread's Looper with the main Looper, because login and getToken may
     * block on locks and token manager calls.
     */
    private void assertNotOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new RuntimeException("You may not call this function in the main thread!" +
                    "To resolve this issue you should call it in the background thread which " +
                    "performs your network activity.");
    }

}
