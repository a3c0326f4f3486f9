package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials;

public class ResourceOwnerCredentials extends ClientCredentials {
	
	private static final long serialVersionUID = -7113260117529987141L;
	
	/**
	 * As ResourceOwner authentication will get a Refresh Token
	 * it is possible that this credentials isn't needed for reauthentication
	 * but it is possible that the ResourceOwnerCredentials are reused.
	 * Therefore this is not available for reauthentication by default.
	 */
	protected static final boolean reauthenticable = false;
	
	/**
	 * The Username is used to uniquely identify this credentials for reusing them in reauthentication.
	 */
	private String username = null;
	
	private String password = null;
	
	public ResourceOwnerCredentials(String clientId, String clientSecret, String username, String password, boolean reauthenticable) {
		super(clientId, clientSecret, reauthenticable);
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return this.username;
	}
	
	public String getPassword() {
		return this.password;
		
	}
	
	public ResourceOwnerCredentials(String clientId, String clientSecret, String username, String password) {
		// Not reusable unless the caller asks for it.
		this(clientId, clientSecret, username, password, false);
	}
	
	@Override
	public String getIdentifier() {
		// Joined without a separator: client "ab" with user "c" and client "a" with user "bc" both
		// give "abc". A null part appears as the text "null".
		return this.getClientId() + this.getUsername();
	}

}
