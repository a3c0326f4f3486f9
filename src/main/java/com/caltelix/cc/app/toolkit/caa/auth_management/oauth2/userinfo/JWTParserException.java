package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo;

/**
 * This represents a wrapper around any exception that might be caused during
 * parsing of a JWT.
 */
public class JWTParserException extends Exception {

	/**
	 * Checked, so callers of JWTParser.parse must handle it; the constructors mirror those of
	 * Exception.
	 */
	public JWTParserException() {
	}

	public JWTParserException(String detailMessage) {
		super(detailMessage);
	}

	public JWTParserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public JWTParserException(Throwable throwable) {
		super(throwable);
	}

}
