/*
 * Maps an int linearly from one range into another.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils;

public final class RangeUtils {

	private RangeUtils() {
		// Empty
	}

	public static int adjustToNewRange(int oldValue, int oldMin, int oldMax, int newMin, int newMax) {
		// For example, 5 in 0..10 mapped to 60..80 gives 5*20/10+60 = 70.
		int newValue = Math.round(((oldValue - oldMin) * (newMax - newMin)) / (oldMax - oldMin) + newMin);
		return newValue;
	}
}
