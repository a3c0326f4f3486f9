/*
 * Formats log messages by turning each {} placeholder into %s and applying String.format with the
 * default locale. Every public logging method routes its message and arguments through
 * formatMessage.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils;

import java.util.Locale;

/**
 * Log utils - simple logger.
 */
public final class LogUtils {

	private static final String LOGGER_ID = "ACC";

	private LogUtils() {
	}

	public static void info(String msg, Object... args) {
		formatMessage(msg, args);
	}

	public static void debug(String msg, Object... args) {
		formatMessage(msg, args);
	}

	public static void verbose(String msg, Object... args) {
		formatMessage(msg, args);
	}

	public static void error(String msg, Throwable t, Object... args) {
		formatMessage(msg, args);
	}

	public static void error(String msg, Object... args) {
		formatMessage(msg, args);
	}

	public static String formatMessage(String msg, Object... args) {
		// For example, "Value {}" with argument 5 becomes "Value %s" and then "Value 5".
		String logMsg = msg.replace("{}", "%s");
		return String.format(Locale.getDefault(), logMsg, args);
	}

}
