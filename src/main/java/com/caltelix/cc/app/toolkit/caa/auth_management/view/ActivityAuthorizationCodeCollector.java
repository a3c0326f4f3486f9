/*
 * Turns an authorization-code request into a blocking call. exchangeCode clears the static result
 * fields and closes the static condition variable. It then starts
 * AuthorizationCodeIntermediateActivity with the client id, redirect URI, scopes and configured
 * activity class name as extras. Later the intermediate activity calls the static deliverResult,
 * which fills those fields and opens the condition, waking the caller. The caller then returns the
 * code or throws an AuthenticationException chosen by the result code. Results travel through
 * static fields and one static ConditionVariable, so the code relies on one collection running at
 * a time. exchangeCode must run off the main thread because it blocks.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.Looper;

import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementErrorType;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementStringIds;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.OAuth2AuthManagementException;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.TokenExchanger;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.AuthorizationCodeCredentials;

import java.util.HashMap;

/**
 * Collects an authorization code by starting the configured activity and blocking the calling
 * thread until that activity delivers its result.
 */
public class ActivityAuthorizationCodeCollector implements TokenExchanger {
    /**
     * Intent extra keys shared with the intermediate and collecting activities; the collecting
     * activity receives client id, redirect URI and scopes, and returns the code under
     * authorizationCodeExtra.
     */
    public static final String clientIdExtra="client_id";
    public static final String scopesExtra="scopes";
    public static final String redirectUriExtra="redirect_uri";
    public static final String authorizationCodeExtra="authorization_code";
    public static final String activityClassExtra="activity_class";

    /**
     * Result code a collecting activity sets on failure; it differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so exchangeCode can map it to an OAuth-derived error.
     */
    public static final int resultCodeError = 1;

    /**
     * Keys for returned errors: error and error_description are read first, and oauthErrorCode and
     * oauthErrorMsg are read only when error is missing or empty.
     */
    public static final String errorMessageExtra="error_message";
    public static final String errorExtra="error";
    public static final String errorDescriptionExtra="error_description";
    public static final String oauthErrorCodeExtra="oauthErrorCode";
    public static final String oauthErrorMsgExtra="oauthErrorMsg";

    /**
     * Result slots written by deliverResult on the activity's thread and read by exchangeCode
     * after codeReady.block(); being static, they hold only the latest collection's outcome.
     */
    static String collectedCode;
    static int resultCode;
    static String errorMessage;
    static String oauthErrorCodeValue;
    static String oauthErrorMsgValue;

    private static final String invalidRequestError = "invalid_request";
    private static final String unauthorizedClientError = "unauthorized_client";
    private static final String accessDeniedError = "access_denied";
    private static final String unsupportedResponseTypeError = "unsupported_response_type";
    private static final String unsupportedGrantTypeError = "unsupported_grant_type";
    private static final String invalidScopeError = "invalid_scope";
    private static final String serverErrorCode = "server_error";
    private static final String temporarilyUnavailableCode = "temporarily_unavailable";

    Context context;
    private String activityClassName;

    private HashMap<String, AuthManagementErrorType> errorTypes;

    /**
     * Reads the collecting activity's class name from string resources once; an empty value is not
     * rejected here but when exchangeCode runs.
     */
    public ActivityAuthorizationCodeCollector(Context context){
        if(context == null)
            throw new IllegalArgumentException("Context may not be null!");
        this.context = context;
        this.activityClassName=context.getString(AuthManagementStringIds.auth_code_collector_activity);
    }

    /**
     * Result mapping: RESULT_OK with a non-null code returns the code; RESULT_CANCELED becomes
     * CANCELED; resultCodeError becomes an error typed from the OAuth error code, with
     * buildError's text as cause; any other code, including RESULT_OK without a code, becomes
     * INTERNAL_ERROR.
     */
    @Override
    /**
     * This request will block the thread until a result from the activity is received.
     */
    public String exchangeCode(AuthorizationCodeCredentials authorizationCodeTokenRequest, String[] scopes) throws AuthenticationException {
        // check if it is running in main thread
        ensureNotOnMainThread();

        // try to get lock for collection call
        synchronized (this) {
            // Cleared before launching so a value left by an earlier call is never read as this
            // call's result.
            collectedCode = null;
            resultCode = 0;
            errorMessage = null;
            oauthErrorCodeValue=null;
            oauthErrorMsgValue=null;

            // Re-arms the condition left open by the previous deliverResult; without it block()
            // would return at once with no result.
            codeReady.close();

            Intent intent;

            // An empty class name fails here, before any activity starts, because otherwise
            // nothing would ever call deliverResult and block() would wait forever.
            if (this.activityClassName==null || this.activityClassName.isEmpty()){
                throw new AuthenticationException("You need to configure an activity class name for the ActivityAuthorizationCodeCollector.",AuthManagementErrorType.CONFIGURATION_ERROR);
            }

                // start the intermediate activity, which launches the configured one
                intent = new Intent(context, AuthorizationCodeIntermediateActivity.class);

                intent.putExtra(clientIdExtra, authorizationCodeTokenRequest.getClientId());
                intent.putExtra(redirectUriExtra, authorizationCodeTokenRequest.getRedirectUri());
                intent.putExtra(activityClassExtra,this.activityClassName);
                intent.putExtra(scopesExtra, scopes);

                // NEW_TASK lets startActivity work when context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            // Block and wait for the reply
            codeReady.block();

                // process the result
                if (resultCode == Activity.RESULT_OK && collectedCode != null) {
                    // Keeps at most the first five characters: 'abcdefgh' becomes 'abcde...',
                    // while a code of five or fewer characters stays whole.
                    String shortenedCode = collectedCode.length() > 5 ? collectedCode.substring(0, 5) + "..." : collectedCode;

                    StringBuilder sb = new StringBuilder();
                    sb.append("Authorization code collected: '")
                            .append(shortenedCode)
                            .append("'");
                    return collectedCode;
                }
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:

                        throw new AuthenticationException("AuthorizationCode could not be collected because the user aborted the authentication.", AuthManagementErrorType.CANCELED);
                    case ActivityAuthorizationCodeCollector.resultCodeError: {
                        throw new AuthenticationException("AuthorizationCode could not be collected.", OAuth2AuthManagementException.fromOAuthError(oauthErrorCodeValue), buildError());
                    }
                    default: {
                        throw new AuthenticationException("AuthorizationCode could not be collected ResultCode: '" + resultCode + "'", AuthManagementErrorType.INTERNAL_ERROR);
                    }

                }

        }

    }

    /**
     * Builds the cause text from the activity name, then the raw error message if any, then the
     * mapped OAuth error, with its description after ' : ' only when an OAuth code exists.
     * Example: no message, code 'access_denied' and description 'x' give "Activity 'A' returned an
     * error: " + mapped + " : x".
     */
    private Exception buildError(){
        String errorText="Activity '"+this.activityClassName+"' returned an error: ";
        if (errorMessage!=null){
            errorText+=errorMessage;
        }
        if (oauthErrorCodeValue!=null){
            errorText+=OAuth2AuthManagementException.fromOAuthError(oauthErrorCodeValue).toString();
            if (oauthErrorMsgValue!=null){
                errorText+=" : "+oauthErrorMsgValue;
            }
        }
        return new Exception(errorText);
    }

    // This condition will allow you to wait for an externals activity to return the collected authorization code (or an error)
    final static ConditionVariable codeReady = new ConditionVariable();

    /**
     * Stores the authorization code and error values delivered by the collecting activity and
     * releases the waiting thread.
     *
     * @param token the collected authorization code
     * @param resultCode the result code of the collecting activity
     * @param errorMessage an error message of the collecting activity
     * @param oauthErrorCode the OAuth error code
     * @param oauthErrorMsg the OAuth error description
     */
    protected static void deliverResult(String token,int resultCode, String errorMessage,String oauthErrorCode,String oauthErrorMsg) {
        // All fields are written before open(), whose synchronization makes them visible to the
        // thread returning from block().
        ActivityAuthorizationCodeCollector.resultCode = resultCode;
        ActivityAuthorizationCodeCollector.collectedCode = token;
        ActivityAuthorizationCodeCollector.errorMessage = errorMessage;
        ActivityAuthorizationCodeCollector.oauthErrorCodeValue=oauthErrorCode;
        ActivityAuthorizationCodeCollector.oauthErrorMsgValue=oauthErrorMsg;

        codeReady.open();
    }

    /**
     * Compares the caller's looper with the main looper; a thread without a looper gets null and
     * passes.
     */
    private void ensureNotOnMainThread(){
        if (Looper.myLooper() == Looper.getMainLooper()) {
           throw  new RuntimeException("You may not call this function in the main thread!" +
                    "To resolve this issue you should call it in a background thread!");
        }
    }
}
