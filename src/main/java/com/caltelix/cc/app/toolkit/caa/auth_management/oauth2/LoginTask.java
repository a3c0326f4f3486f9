/*
 * Runs OAuth2Authenticator.login on a background thread and reports the outcome to an optional
 * ResultCallback on the UI thread. authenticate turns any thrown Exception into an ErrorResult, or
 * null on success, and onPostExecute hands that to deliverResult, so callers learn of failures
 * through onError rather than a thrown exception.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import android.os.AsyncTask;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.Credentials;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorResult;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

import java.util.Map;

class LoginTask extends AsyncTask<Credentials, Void, ErrorResult> {

    final OAuth2Authenticator owner;
    final ResultCallback callback;

    LoginTask(OAuth2Authenticator oAuth2Authenticator, ResultCallback resultCallback) {
        this.owner = oAuth2Authenticator;
        this.callback = resultCallback;
    }

    @Override
    protected ErrorResult doInBackground(Credentials... credentials) {
        return authenticate(credentials);
    }


    @Override
    protected void onPostExecute(ErrorResult error) {
        deliverResult(error);
    }

    protected ErrorResult authenticate(Credentials... credentials) {
        ErrorResult resultError;
        try {
            // Only the first argument is used; an empty argument array throws
            // ArrayIndexOutOfBoundsException, which the general catch reports as INTERNAL_ERROR.
            owner.login(credentials[0]);
            resultError = null;
        } catch (AuthenticationException authException) {
            // Keeps the authentication error type, so callers can tell, for example, INVALID_GRANT
            // apart from other failures.
            resultError = new ErrorResult(authException.getErrorType(), authException.getMessage(), authException);
        } catch (Exception e) {
            resultError = new ErrorResult(ErrorType.INTERNAL_ERROR, e.getMessage(), e);
        }
        return resultError;
    }

    protected void deliverResult(ErrorResult errorResult) {
        if (callback != null) {
            if (errorResult == null)
                callback.onResult((Map) null);
            else
                callback.onError(errorResult);
        } else if (errorResult != null)
            errorResult.getException();
    }
}
