package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.UTF8FormEncodingBuilder;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementErrorType;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Authenticator;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Grantable;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.CredentialStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.CredentialStoreException;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.Credentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.AuthorizationCodeCredentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.ClientCredentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.RefreshTokenCredentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.ResourceOwnerCredentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo.JWTParser;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo.JWTParserException;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo.UserInfoStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo.UserInfoStoreException;
import com.caltelix.cc.app.toolkit.util.commons.http.HttpClientFactory;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorResult;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages a OAuth2 based authentication. Methods which perform network activity must not be
 * called in the main thread.
 *
 */
public class OAuth2AuthManager implements Authenticator {

	/** Simply controls the acceptable clock skew in seconds, for expired token validation. */
	protected long clockSkew = 10L;

	private boolean disableRefreshToken = false;

	private String[] scopes = null;

	private HttpConfiguration httpConfiguration = new HttpConfiguration();

    private String tokenUri = null;

	private OAuth2Token currentToken = null;
	/** key, used to store {@link Credentials} in the {@link CredentialStore}. */
	private String credentialsKey;
	private CredentialStore credentialStore;
	private HttpClientFactory httpClientFactory;
    private UserInfoStore userInfoStore;
    private JWTParser jwtParser;
	
	
	@Override
	public Grantable getGrantable() {
		return getCurrentToken();
	}
	
	/**
	 * Initializes a new OAuth2 based {@link Authenticator} instance.
	 */
	public OAuth2AuthManager(String credentialsKey, CredentialStore credentialStore, UserInfoStore userInfoStore,
			JWTParser jwtParser, HttpClientFactory httpClientFactory) {
		this.credentialsKey = credentialsKey;
		this.credentialStore = credentialStore;
		this.httpClientFactory = httpClientFactory;
        this.userInfoStore = userInfoStore;
        this.jwtParser = jwtParser;
	}

	/**
	 * @return Returns the {@link HttpConfiguration} of this {@link OAuth2AuthManager} instance.
	 */
	public HttpConfiguration getHttpConfiguration() {
		return httpConfiguration;
	}

	/**
	 * Sets the {@link HttpConfiguration} to be used by this {@link OAuth2AuthManager} instance.
	 * @param httpConfiguration {@link HttpConfiguration} to be used by this {@link OAuth2AuthManager} instance.
	 */
	public void setHttpConfiguration(HttpConfiguration httpConfiguration) {
		this.httpConfiguration = httpConfiguration;
	}

	/**
	 * @return Returns the scope to be granted to the authenticated client or <code>null</code> if the scope is the default scope.
	 */
	public String[] getScopes() {
		return scopes;
	}

	/**
	 * Sets the scopes to be granted to the authenticated client.
	 * 
	 * @param scopes scopes to be granted to the authenticated client or <code>null</code> if the scope is the default scope.
	 */
	public void setScopes(String[] scopes) {
		this.scopes = scopes;
	}

	/**
	 * Returns whether the refreshToken mechanism is disabled. 
	 * If it is disabled, a refresh token received from the authorization server is not stored
	 * as credentials for re-authentication.
	 * It might e.g. be useful to disable this in the following scenario:
	 * Credentials for re-authentication are stored but after some time a fallback to a different 
	 * {@link #login(Credentials) login} is desired. Otherwise, if re-authentication via the refresh token is not disabled,
	 * a request via "old" credentials might be sent and the new credentials 
	 * would never be used, even if {@link #login(Credentials) login} was successful.
	 * 
	 * @return whether the refresh token mechanism is disabled.
	 */
	public boolean isDisableRefreshToken() {
		return disableRefreshToken;
	}
	
	/**
	 * Enables or disables the refreshToken mechanism. Read more in the javadoc of the getter.
	 * 
	 * @param disableRefreshToken Indicates if the refresh token mechanism (for auto re-authentication) should be disabled or enabled.
	 */
	public void setDisableRefreshToken(boolean disableRefreshToken) {
		this.disableRefreshToken = disableRefreshToken;
	}


	/**
	 * Accepts only ClientCredentials and its subclasses. Null and any other type fail with
	 * IllegalArgumentException before any store or network access.
	 */
	private void checkOAuth2Credentials(Credentials credentials) {
		if (credentials == null || !(credentials instanceof ClientCredentials)) {
			throw new IllegalArgumentException("not OAuth2.0 supported credentials (" 
					+ (credentials == null ? "null" : credentials.getClass().getName()) + ")");
		}
	}

	/**
	 * Only the main thread is rejected. A worker thread without a Looper has myLooper() null and
	 * passes.
	 */
	private void checkNotMainThread() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException("You may not call this function in the main thread!"
					+ "To resolve this issue you should call it in the background thread which performs your network activity.");
		}
	}

	/**
	 * Authenticates with the {@link ClientCredentials} given.
	 * <br>
	 * Implementation note: the tokenURL specified on the class level is used.
	 * 
	 * @param credentials {@link Credentials} to be used during authentication (e.g. {@link ResourceOwnerCredentials}).
	 */
	@Override
	public void login(Credentials credentials) throws AuthenticationException {
		// The thread and type checks come first so that a rejected call stores nothing.
		checkNotMainThread();
		checkOAuth2Credentials(credentials);
		ClientCredentials clientCredentials = (ClientCredentials) credentials;
		try {
			// Credentials are stored before the token request. A store failure is reported as
			// INTERNAL_ERROR and no request is sent.
			storeCredentials(credentials);
		} catch (CredentialStoreException e) {
			String message = "Authentication failed. Credentials could not be stored.";
		    throw new AuthenticationException(message, AuthManagementErrorType.INTERNAL_ERROR, e);
		}
		
		try {
			Response response = requestToken(clientCredentials);
			
			handleTokenResponse(response, clientCredentials);
		} catch (AuthenticationException ex) {
			// storeCredentials only stored reuse-flagged credentials, so only then is the key
			// cleared. A failed login then leaves nothing for reauthenticate or isAuthenticated to
			// pick up.
			if (credentials.isReuseForAuthentication()) {
				removeCredentials();
			}
			throw ex;
		}
	}

	
	@SuppressWarnings("unchecked")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	@Deprecated
	public void login(final Credentials credentials, final ResultCallback callback) {
		// The type check runs on the calling thread, so bad credentials throw here instead of
		// reaching the callback. The main-thread check runs inside login on the worker thread.
		checkOAuth2Credentials(credentials);
		AsyncTask<Credentials, Void, ErrorResult> task = new AsyncTask<Credentials, Void, ErrorResult>() {

			@Override
			protected ErrorResult doInBackground(Credentials... params) {
				return loginInBackground(params);
			}

			@Override
			protected void onPostExecute(ErrorResult result) {
				deliverResult(result);
			}

			protected ErrorResult loginInBackground(Credentials... params) {
		    	ErrorResult errorResult = null;
		    	try {
		    		login(params[0]);
		    	} catch (AuthenticationException ex) {
		    		errorResult = new ErrorResult(ex.getErrorType(), ex.getMessage(), ex);
		    	} catch (Exception ex) {
		    		errorResult = new ErrorResult(ErrorType.INTERNAL_ERROR, ex.getMessage(), ex);
		    	}
		    	return errorResult;
		    }

		    // Runs on the main thread. A null result means success and is reported through
		    // onResult(null).
		    protected void deliverResult(ErrorResult result) {
		    	if (callback != null) {
		    		if (result == null) {
		    			callback.onResult(null);
		    		} else {
		    			callback.onError(result);
		    		}
		    	} else {
		    		if (result != null) {
		    			result.getException();
		    		}
		    	}
		    }
		};
		
    	// API 11 is Honeycomb. From there on, plain execute() runs tasks one at a time, so the
    	// thread pool is used to keep a login from waiting behind other AsyncTasks.
    	if (Build.VERSION.SDK_INT >= 11) {
    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credentials);
    	} else {
    		task.execute(credentials);
    	}
	}

	/**
	 * Checks whether a granted token exists or credentials for re-authentication
	 * are stored.
	 * 
	 * @return boolean 
	 */
	@Override
	public boolean isAuthenticated() {
		// (token is not null) OR (credentials were found and therefore  
		// access token can be re-fetched). 
		// Note: if no reuse for auth is done this is not necessary --> but in this way
		// it is possible for the app to see, if login was done.
		return (currentToken != null && currentToken.isGranted()) || loadCredentials() != null;
	}
	
	/**
	 * Re-authenticates (gets a new token) the connected client if
	 * {@link #loadCredentials()} returns an instance of {@link ClientCredentials}
	 * which is not an {@link AuthorizationCodeCredentials}.
	 * Otherwise the stored credentials are removed and an exception is thrown. 
	 * @throws AuthenticationException if no credentials are found or
	 * authentication fails. 
	 * 
	 */
	protected void reauthenticate() throws AuthenticationException {
		checkNotMainThread();
		try {
			Credentials credentials = loadCredentials();
			// Missing credentials, non-ClientCredentials and AuthorizationCodeCredentials are
			// removed, so later isAuthenticated calls return false. The CredentialStoreException
			// is thrown only to be mapped to NOT_AUTHENTICATED below.
			if (credentials == null || (!(credentials instanceof ClientCredentials)) || (credentials instanceof AuthorizationCodeCredentials)) {
				removeCredentials();
				throw new CredentialStoreException("No credentials for re-authentication where found.");
			}
			ClientCredentials clientCredentials = (ClientCredentials) credentials;
			handleTokenResponse(requestToken(clientCredentials), clientCredentials);
		} catch (CredentialStoreException ex) {
		    throw new AuthenticationException("Re-authentication failed. "
		    		+ "Credentials for re-authentication could not be loaded.", 
		    		AuthManagementErrorType.NOT_AUTHENTICATED, ex);
		}catch (AuthenticationException ex) {
		    // Keeps the original error type, so callers still see e.g. NETWORK_ERROR.
		    throw new AuthenticationException("Re-authentication failed.", 
		    		ex.getAuthManagementErrorType(), ex);
		}
	}

	/**
	 * Needs a TokenExchanger registered in AppComponentRegistry, otherwise fails with
	 * CONFIGURATION_ERROR. Its result replaces the code in cred before being checked, so a null or
	 * empty result stays in cred and fails with INTERNAL_ERROR. No token request is sent here.
	 */
	public void authorizeWithCode(AuthorizationCodeCredentials cred) throws AuthenticationException
	{
		cred.getAuthorizationCode();
		TokenExchanger collector = AppComponentRegistry.getInstance().getComponent(TokenExchanger.class);
		if (collector != null) {
			String authCode = collector.exchangeCode(cred, getScopes());
			cred.setAuthorizationCode(authCode);
			if (authCode == null || authCode.isEmpty())
				throw new AuthenticationException(
						"Authentication with AuthorizationCodeCredentials failed because the authorization code is missing.",
						AuthManagementErrorType.INTERNAL_ERROR);
		} else {
			throw new AuthenticationException(
					"Authentication with AuthorizationCodeCredentials failed because no AuthorizationCodeCollector was found in the AppComponentRegistry.",
					AuthManagementErrorType.CONFIGURATION_ERROR);
		}
	}

	/**
	 * Request an access token from the authorization server.
	 * 
	 * @param credentials
	 *            credentials for getting the token. These credentials are used
	 *            for client authentication and as needed depending on the value
	 *            of the <code>grant_type</code> parameter.
	 * @return HTTP response of the token request.
	 */
	private Response requestToken(ClientCredentials credentials) throws AuthenticationException {
		try {
			if (credentials == null)
				throw new IllegalArgumentException("Credentials may not be null!");
			String tokenURL = getTokenUri();
			// A missing token URI is a CONFIGURATION_ERROR and is rethrown unchanged by the first
			// catch.
			if(tokenUri == null){
			    throw new AuthenticationException("token URI not set", AuthManagementErrorType.CONFIGURATION_ERROR);
			}
			
			Request.Builder builder = new Request.Builder();
			builder.url(tokenURL);
			builder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			
			// parameters in the body of the HTTP message
			UTF8FormEncodingBuilder fbuilder = new UTF8FormEncodingBuilder();
			addTokenRequestParams(credentials, builder, fbuilder);
			
			// optional scope parameter
			if (scopes != null && scopes.length > 0)
				fbuilder.add("scope", TextUtils.join(" ", scopes));
			// Scopes are joined with single spaces, e.g. {"read", "write"} gives scope=read write.
			// With null or no scopes the parameter is left out, so the server's default applies.
			builder.post(fbuilder.build());
			
			// request of a token
			Request request = builder.build();
			OkHttpClient httpClient = createHttpClient();
			// Synchronous call; the body is read later in handleTokenResponse. An IOException maps
			// to NETWORK_ERROR. Anything else, including the null-credentials
			// IllegalArgumentException, maps to UKNOWN_ERROR.
			Response httpResponse = httpClient.newCall(request).execute();
			return httpResponse;
		} catch (AuthenticationException ex) {
			throw ex;
		} catch (IOException e) {
			throw new AuthenticationException(e, AuthManagementErrorType.NETWORK_ERROR); 
		} catch (Exception e) {
			throw new AuthenticationException(e, AuthManagementErrorType.UKNOWN_ERROR); 		
		}
	}

	/**
	 * Adds parameters, depending on given credentials, to the token request.
	 */
	private void addTokenRequestParams(ClientCredentials credentials, 
			Request.Builder builder, UTF8FormEncodingBuilder fbuilder) throws AuthenticationException
	{
		// client authentication
		String creds = com.squareup.okhttp.Credentials.basic(credentials.getClientId(), credentials.getClientSecret());
		// Client id and secret go in an HTTP Basic Authorization header for every grant type, not
		// in the form body.
		builder.header("Authorization", creds);
		
		/*
		 * According to the remaining credentials, grant type (refresh_token, password, 
		 * authorization_code or client_credentials) and related parameters are added. 
		 */
		if (credentials instanceof RefreshTokenCredentials) {
			// The first matching instanceof branch wins, so a class passing several tests gets the
			// earlier grant type. A plain ClientCredentials falls through to client_credentials.
			String refreshToken = ((RefreshTokenCredentials) credentials).getTokenValue();
			fbuilder.add("grant_type", "refresh_token");
			fbuilder.add("refresh_token", refreshToken);
		} else if (credentials instanceof ResourceOwnerCredentials) {
			ResourceOwnerCredentials owner = (ResourceOwnerCredentials) credentials;
			fbuilder.add("grant_type", "password");
			fbuilder.add("username", owner.getUsername());
			fbuilder.add("password", owner.getPassword());
		} else if (credentials instanceof AuthorizationCodeCredentials) {
			AuthorizationCodeCredentials cred = (AuthorizationCodeCredentials) credentials;
			fbuilder.add("grant_type", "authorization_code");
			fbuilder.add("redirect_uri", cred.getRedirectUri());
			fbuilder.add("code", cred.getAuthorizationCode());
		} else {
			fbuilder.add("grant_type", "client_credentials");
		}
	}
	
	/**
	 * Handles the http response when getting a token via credentials.
	 */
	private void handleTokenResponse(Response response, ClientCredentials credentials) throws AuthenticationException {
		try {
			int status = response.code();
			String reason = response.message();
			// The body can be read only once, so it is kept as a string for both the error parse
			// and the token parse.
			String respStr = response.body().string();
			String error = null;
			String errorDesc = null;
			JSONObject errJson;
			
			try {
				// Parsed on every response, including 2xx. getString throws when a key is absent,
				// so an "error" without "error_description" keeps error set and errorDesc null. A
				// non-JSON body leaves both null.
				errJson = new JSONObject(respStr);
				error = errJson.getString("error");
				errorDesc = errJson.getString("error_description");
			} catch (JSONException je) {
				// for some errors, the error details are not in JSON format.
			}
			
			// Any status outside 200..299 fails, including 3xx.
			if (status < 200 || status >= 300) {
				AuthManagementErrorType buffer = toErrorType(status, error);
				String description = (errorDesc == null) ? "" : ", error description: " + errorDesc;
				
				// E.g. a 401 with no error_description yields "failed to authenticate (error:
				// <type>, http-status: 401, http-reason: <status text>)".
				String message = "failed to authenticate (error: " 
						+ buffer + description + ", http-status: " 
						+ status + ", http-reason: " + reason + ")";
				throw new AuthenticationException(message, buffer);
			}
			// important step :-)
			parseTokenResponse(respStr, credentials);
		}  catch (AuthenticationException ex) {
			throw ex;
		} catch (Exception e) {
			// Parse failures, e.g. a 2xx body without access_token or expires_in, become
			// UKNOWN_ERROR.
			throw new AuthenticationException(e, AuthManagementErrorType.UKNOWN_ERROR); 		
		}
	}

	/** Translates an oauth error and http response error code to an {@link AuthManagementErrorType}. */
	private AuthManagementErrorType toErrorType(int status, String error) {
		// The OAuth error decides unless it is empty or fromOAuthError gives null or UKNOWN_ERROR.
		// Then the status decides, e.g. 401 gives NOT_AUTHENTICATED, 503 gives BACKEND_ERROR, and
		// 409 or 302 give UKNOWN_ERROR.
		AuthManagementErrorType type = null;
		
		// first try to interpret an oauth2 error code
		if (error != null && !error.equals("")) {
			type = OAuth2AuthManagementException.fromOAuthError(error);
		}
		// if there was no oauth2 error code or it was unknown then use the http status codes to determine an error type.
		if (type == null || type.equals(AuthManagementErrorType.UKNOWN_ERROR)) {
			if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
				type = AuthManagementErrorType.BAD_REQUEST;
			} else if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				type = AuthManagementErrorType.NOT_AUTHENTICATED;
			} else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
				type = AuthManagementErrorType.NOT_AUTHORIZED;
			} else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				type = AuthManagementErrorType.RESOURCE_NOT_FOUND;
			} else if (status >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
				type = AuthManagementErrorType.BACKEND_ERROR;
			} else {
				type = AuthManagementErrorType.UKNOWN_ERROR;
			}
		}
		return type;
	}
	
	/**
	 * Parses the token response, sets the resulting {@link OAuth2Token} as current token
	 * and stores refresh token credentials and user info if present.
	 */
	protected void parseTokenResponse(String content, ClientCredentials credentials) 
			throws JSONException, CredentialStoreException, JWTParserException, UserInfoStoreException {
		JSONObject json = new JSONObject(content);
		String accessToken = json.getString("access_token");
		// expires_in is required and counted in seconds. A missing scope reads as "", so scopes
		// stays null.
		long expiresIn = json.getLong("expires_in");
		String scope = json.optString("scope");
		String[] scopes = null;
		
		if (!scope.isEmpty()) {
			// scopes are separated by whitespace
			scopes = scope.split("\\s+");
		}
		// issuedAt is the local clock when the response is parsed, not server time. clockSkew
		// shortens the lifetime, e.g. expires_in 3600 with skew 10 counts as granted for 3590 s.
		Date issuedAtDate = new Date();
		long issuedAt = issuedAtDate.getTime();
		OAuth2Token token = new OAuth2Token(accessToken, issuedAt, expiresIn, clockSkew, scopes);
		token.setClientId(credentials.getIdentifier());
		// The token is replaced before the refresh token and user info are stored. An exception
		// from those still leaves this token current while the caller gets an
		// AuthenticationException.
		this.currentToken = token;
		String refreshToken = json.optString("refresh_token");
		// The refresh credentials go under the same key and replace the stored login credentials,
		// subject to their reuse flag in storeCredentials, so reauthenticate then uses the
		// refresh_token grant. With disableRefreshToken set, this is skipped and the original
		// credentials stay.
		if (!this.disableRefreshToken && refreshToken != null && !refreshToken.isEmpty()) {
			String clientId = credentials.getClientId();
			String clientSecret = credentials.getClientSecret();
			RefreshTokenCredentials refreshCredentials = new RefreshTokenCredentials(clientId, 
					clientSecret, refreshToken, issuedAtDate, credentials.getIdentifier());
			storeCredentials(refreshCredentials);
		}
		String idToken = json.optString("id_token");
		// Without an id_token the user info is cleared, so attributes from an earlier login do not
		// carry over.
		if ((idToken != null) && (!idToken.isEmpty())) {
			Map<String, String> userInfo = jwtParser.parse(idToken);
			userInfoStore.setUserInfo(userInfo);
		} else {
		    userInfoStore.clear();
		}
		
		new StringBuilder()
			.append("access token=").append(accessToken.substring(0, 5)).append("..., ")
			.append("refresh_token=")
				.append((refreshToken.isEmpty() ? "" : refreshToken.substring(0, 5) + "...")).append(", ")
			.append("expiresIn=").append(expiresIn).append(", ")
			.append("disableRefreshToken=").append(disableRefreshToken);
	}
	
	/**
	 * Always true for a null identifier. With a current token, compares against its client id;
	 * otherwise against the stored credentials' identifier, and true when nothing is stored. E.g.
	 * with token clientId "a", "a" gives false and "b" gives true.
	 */
	public boolean isDifferentClient(String identifier) {
		ClientCredentials ccred = 
				(ClientCredentials) loadCredentials();

		OAuth2Token t = getCurrentToken();
		return identifier == null ||
				(t != null ? !identifier.equals(t.getClientId()) :
           	ccred == null || !identifier.equals(ccred.getIdentifier()));
	}
	
	private String getCredentialsKey() {
		return credentialsKey;
	}
	
	/**
	 * Loads {@link Credentials} from the {@link CredentialStore}.
	 * If the credentials could not be loaded or the credential store throws
	 * an error, null will be returned. Moreover, if an error
	 * occurred, it will be tried to delete the credentials (to prevent that they are 
	 * always tried to be loaded).
	 * @return loaded {@link Credentials} or <code>null</code> if no credentials could 
	 * be retrieved.
	 */
	protected Credentials loadCredentials() {
		// On a store error the entry is removed, ignoring failures, and null is returned. An
		// unreadable entry then reads as not logged in and is not retried.
		String key = getCredentialsKey();
		Credentials credentials = null;
		try {
			credentials = credentialStore.retrieve(key);
		} catch (CredentialStoreException e) {
			// if there was a credential store exception it is tried to remove the credentials
			// so the next time, it will not be tried to retrieve them.
			try {
				credentialStore.remove(key);
			} catch (CredentialStoreException e1) {
			} 
			return null;
		}
		return credentials;
	}

	/**
	 * Stores credentials in the credential store if the
	 * credentials are flagged to be "reused for authentication"
	 * ({@link Credentials#isReuseForAuthentication()}).
	 */
	protected void storeCredentials(Credentials credentials) throws CredentialStoreException {
		// Credentials without the reuse flag are not stored and do not clear an existing entry
		// under the key.
		if (credentials == null) {
			throw new IllegalArgumentException("Credentials object may not be null!");
		}
		if (credentials.isReuseForAuthentication()) {
			String key = getCredentialsKey();
			credentialStore.store(key, credentials);
			new StringBuilder()
				.append("credentials (").append(credentials.getClass().getName()).append(") are stored");
		} else {
			new StringBuilder()
				.append("credentials (").append(credentials.getClass().getName()).append(") are NOT stored");
		}
	}
	
	/**
	 * Removes credentials from the {@link CredentialStore}.
	 */
	protected void removeCredentials() {
		// Store failures are ignored, so callers cannot tell whether the entry is gone.
		try {
			String key = getCredentialsKey();
			credentialStore.remove(key);
		} catch (CredentialStoreException  e) {
		} 
	}

	@Override
	public void logout() {
		// Each step runs even if an earlier one fails; all failures are ignored.
		currentToken = null;
		String key = getCredentialsKey();
		try {
			credentialStore.remove(key);
		} catch (CredentialStoreException e) {
		}
        try {
            userInfoStore.clear();
        } catch (UserInfoStoreException e) {
        }
	}
	
	/**
	 * @return Returns the current token in case the client is authenticated, otherwise <code>null</code> is returned.
	 */
	public OAuth2Token getCurrentToken() {
		return currentToken;
	}
	
	/** 
	 * @see #getCurrentToken()
	 */
	protected void clearCurrentToken() {
		this.currentToken = null;
	}

	@Override
	public Map<String, String> getAttributes() {
        try {
            // Returns a read-only view. No user info or a store error gives an empty map.
            Map<String, String> userInfo = userInfoStore.getUserInfo();
            if (userInfo != null) {
                return Collections.unmodifiableMap(userInfo);
            }
            return Collections.emptyMap();
        } catch (UserInfoStoreException e) {
            return Collections.emptyMap();
        }
	}
	
	protected OkHttpClient createHttpClient() {
		// A new client is built per call from the current configuration, so setHttpConfiguration
		// applies to the next request.
		return this.httpClientFactory.create(this.httpConfiguration);
	}

    public String getTokenUri() {
        return tokenUri;
    }

    public void setTokenUri(String tokenUri) {
        this.tokenUri = tokenUri;
    }
}
