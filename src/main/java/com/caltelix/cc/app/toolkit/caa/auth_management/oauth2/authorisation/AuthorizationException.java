package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation;

/**
 * Thrown if the permissions of an {@link Authorisation} could not be loaded or cleared.
 */
public class AuthorizationException extends RuntimeException {

	private static final long serialVersionUID = -2671418452395373410L;

	public AuthorizationException(String message, Exception cause) {
		super(message, cause);
	}
}
