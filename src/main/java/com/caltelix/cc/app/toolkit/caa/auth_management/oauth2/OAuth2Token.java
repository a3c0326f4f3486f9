/*
 * Holds an OAuth2 access token with its issue time, lifetime, clock skew, scopes and client
 * identifier, and reports through isGranted whether it is still usable; OAuth2AuthManager builds
 * one per successful token response and sets the client identifier afterwards.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import com.caltelix.cc.app.toolkit.authentication.auth_management.Grantable;

import java.util.Arrays;

public class OAuth2Token implements Grantable {
	
	protected String accessToken = null;
	
	/**
	 * Epoch milliseconds, while expiresIn and clockSkew are in seconds.
	 */
	protected long issuedAt = -1L;
	
	protected long expiresIn = -1L;
	
	protected long clockSkew = 0L;
	
	protected String[] scopes;
    protected String clientId;

	public OAuth2Token(String accessToken, long issuedAt, long expiresIn, String[] scopes) {
		this(accessToken, issuedAt, expiresIn, 0, scopes);
	}
	
	public OAuth2Token(String accessToken, long issuedAt, long expiresIn, long clockSkew, String[] scopes) {
		this.accessToken = accessToken;
		this.issuedAt = issuedAt;
		this.expiresIn = expiresIn;
		this.clockSkew = clockSkew;
		this.scopes = scopes;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getIssuedAt() {
		return issuedAt;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String[] getScopes() {
		// Returns a copy, or an empty array when no scopes were granted, never null.
		return (scopes == null) ? new String[0] : Arrays.copyOf(scopes, scopes.length);
	}

	@Override
	public boolean isGranted() {
		// expiresIn and clockSkew are in seconds, issuedAt is in milliseconds
		long expiry = expiresIn - clockSkew;
        // Example: expiresIn 3600 and clockSkew 10 give 3590 s, so expiry is issuedAt plus
        // 3,590,000 ms.
        expiry *= 1000;
        expiry += issuedAt;

        boolean notExpired = expiry > System.currentTimeMillis();

        // A null access token is never granted, whatever the times.
        boolean tokenFound = accessToken != null;

        return tokenFound && notExpired;
	}

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String identifier) {
        clientId = identifier;
    }
}
