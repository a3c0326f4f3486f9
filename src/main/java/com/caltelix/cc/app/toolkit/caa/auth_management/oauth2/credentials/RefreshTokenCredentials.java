/*
 * Carries a refresh token value with its issue time and lifetime, on top of the client id and
 * secret needed to redeem it. Its identifier is the stored identity rather than the client id.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials;

import java.util.Date;

public class RefreshTokenCredentials extends ClientCredentials {
	
	private static final long serialVersionUID = 3290189612703817566L;
	
	/**
	 * The Refresh Token can be reused multiple times,
	 * so reusing this credentials for reauthentication is possible.
	 */
	protected static final boolean reauthenticable = true; // the Refresh Token is reusable

	private String tokenValue;
	/**
	 * Stays -1 when the five-argument constructor is used, since that constructor passes no
	 * lifetime.
	 */
	private int expiresIn = -1;
	private Date issueTime;
	
	private String identity;
	
	public RefreshTokenCredentials(String clientId, String clientSecret, String tokenValue, Date issueTime, String identity, int expiresIn, boolean reauthenticable) {
		super(clientId, clientSecret, reauthenticable);
		this.tokenValue = tokenValue;
		this.issueTime = issueTime;
		this.expiresIn = expiresIn;
		this.identity = identity;
	}
	
	public RefreshTokenCredentials(String clientId, String clientSecret, String tokenValue, Date issueTime, String identity) {
		// Passes the class constant reauthenticable, which is true, so the credentials are
		// reusable unless the longer constructor is given false.
		this(clientId, clientSecret, tokenValue, issueTime, identity, -1, reauthenticable);
	}

	public String getTokenValue() {
		return this.tokenValue;
	}

	public int getExpiresIn() {
		return this.expiresIn;
	}

	public Date getIssueTime() {
		return this.issueTime;
	}

	@Override
	public String getIdentifier() {
		return this.identity;
	}
	
}
