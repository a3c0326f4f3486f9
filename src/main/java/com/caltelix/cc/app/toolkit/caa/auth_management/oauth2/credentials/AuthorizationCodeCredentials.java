package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials;

/**
 * Client credentials plus a single-use authorization code, which is set after construction, and
 * its redirect URI.
 */
public class AuthorizationCodeCredentials extends ClientCredentials {

	private static final long serialVersionUID = 738792318885230126L;
	
	/**
	 * The Authorization Code has a short lifespan,
	 * so reusing this credentials for reauthentication is not possible.
	 */
	protected static final boolean reauthenticable = false; // the Authorization Code is not reusable

	private String authorizationCode;
	private String redirectUri;
	
	public AuthorizationCodeCredentials(String clientId, String clientSecret, String redirectUri) {
		// Defaults to not reusable.
		this(clientId, clientSecret, redirectUri, reauthenticable);
	}
	
	/**
	 * The flag goes straight to the superclass, without the check that setReuseForAuthentication
	 * applies.
	 */
	public AuthorizationCodeCredentials(String clientId, String clientSecret, String redirectUri, boolean reauthenticable) {
		super(clientId, clientSecret, reauthenticable);
		this.redirectUri = redirectUri;
	}

	public String getAuthorizationCode() {
		return this.authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getRedirectUri() {
		return this.redirectUri;
	}

	@Override
	public String getIdentifier() {
		// With no identifier these credentials cannot be looked up for reuse.
		return null; // no identifier needed as the credentials can't be reused
	}
	
	@Override
	public final void setReuseForAuthentication(boolean reuse) {
		if (reuse) {
			// You can't reuse Authorization Code (it expires)
			throw new UnsupportedOperationException("You cannot use AuthorizationCodeCredentials for reauthentication! "
					+ "This is not possible because the authorization code expires!");
		}
	}
	
}
