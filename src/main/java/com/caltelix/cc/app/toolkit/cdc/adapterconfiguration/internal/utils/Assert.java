package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils;

import org.apache.commons.lang3.Validate;

/**
 * Validation of parameters.
 */
public final class Assert {

	private static final String PARAMETER_EMPTY_MSG = "Parameter: %s cannot be empty";

	private Assert() {
	}

	/**
	 * Assert that passed object is not equal to null and, for strings, not empty.
	 *
	 * @param object to assert
	 * @param name - type name
	 */
	public static void assertNotEmpty(Object object, final String name) {
		// Every type is null-checked and only Strings are also length-checked, so an empty array
		// passes. Null throws NullPointerException and an empty String throws
		// IllegalArgumentException.
		Validate.notNull(object, String.format(PARAMETER_EMPTY_MSG, name));
		if (object instanceof String) {
			Validate.notEmpty((String) object, String.format(PARAMETER_EMPTY_MSG, name));
		}
	}
}
