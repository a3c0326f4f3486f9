package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo;

/**
 * This represents a wrapper around any exception that might be caused during either
 * saving or reading of the user info store.
 *
 */
public class UserInfoStoreException extends Exception {

	/**
	 * Checked wrapper. SecureUserInfoStore passes read and save failures in as the cause through
	 * the two-argument constructor.
	 */
	public UserInfoStoreException() {
	}

	public UserInfoStoreException(String detailMessage) {
		super(detailMessage);
	}

	public UserInfoStoreException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UserInfoStoreException(Throwable throwable) {
		super(throwable);
	}

}
