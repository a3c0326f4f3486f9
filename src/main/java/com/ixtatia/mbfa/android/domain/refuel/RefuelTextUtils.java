package com.ixtatia.mbfa.android.domain.refuel;

final public class RefuelTextUtils
{
	/**
	 * Returns the trimmed string with all occurrences of ";" removed, or an empty string for null.
	 */
	public static String sanitize(final String value)
	{
		if (value == null)
		{
			return "";
		}
		// Removal happens before trimming, so " x ;" becomes " x " and then "x".
		return value.replaceAll(";", "").trim();
	}
}
