package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo;

import java.util.Map;

/**
 * A parser that is able to provide the claims of the JWT token given to it as an access token.
 */
public interface JWTParser {

	/**
	 * Parses the JWT token and adds all claims to a map of key/value pairs.
	 *
	 * @param accessToken
	 *            The JWT token to be parsed.
	 * @return The parsed map of attributes.
	 */
	public Map<String, String> parse(String accessToken) throws JWTParserException;
}
