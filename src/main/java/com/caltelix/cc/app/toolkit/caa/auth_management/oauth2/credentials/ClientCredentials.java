/*
 * Holds an OAuth2 client id and secret as credentials that can be reused, with the client id
 * serving as the identifier. The grant-specific credential classes extend it and override
 * getIdentifier.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials;

import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.AbstractCredentials;

public class ClientCredentials extends AbstractCredentials {
	
	private static final long serialVersionUID = -140162079057717421L;
	
    protected static final boolean defaultReauthenticable = true; // normally ClientCredentials can be used multiple times

	private String clientId = null;
    private String clientSecret = null;
	
    public ClientCredentials(String clientId, String clientSecret, boolean reauthenticable) {
        super(reauthenticable);
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

	public String getClientId() {
		return this.clientId;
	}
	
	public String getClientSecret() {
		return this.clientSecret;
	}
	
	/**
	 * Without an explicit flag, the credentials are marked reusable for reauthentication through
	 * defaultReauthenticable.
	 */
	public ClientCredentials(String clientId, String clientSecret) {
		this(clientId, clientSecret, defaultReauthenticable);
	}
	
	@Override
	public String getIdentifier() {
		return this.clientId;
	}

}
