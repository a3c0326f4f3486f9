/*
 * Detects authentication failures by looking for a fixed phrase in an exception's message.
 */
package com.caltelix.cc.aftermarket.app.android.framework.util;

import org.apache.commons.lang3.Validate;

/**
 * Utility class for recognizing authentication errors from exceptions.
 */
public final class AuthChallengeChecker {

	public static boolean isAuthenticationChallenge(final Throwable throwable) {
		Validate.notNull(throwable);

		String message = throwable.getMessage();

		// A null message counts as no challenge. The match is a case-sensitive substring search.
		return message != null && message.contains("authentication challenge");
	}

}
