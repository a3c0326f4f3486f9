package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Util to access string resources by a String value.
 */
public final class StringResourceUtils {

	
	/**
	 * Get the String with the given name from the resources (adressing
	 * Constants)
	 * 
	 * @param context Context
	 * @param name String with the String Resource Name
	 * @return String from the given String resource name
	 */
	public static String getStringByName(final Context context, final String name) {

		final int id = ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.STRING, name);
		try {
			return context.getString(id);
		}catch (Resources.NotFoundException e) {
			(new Object[1])[0] = "No resource found for name=" + name + "with id=" + id;
			// The exception is rethrown, so callers must handle Resources.NotFoundException for
			// unknown names.
			throw e;
		}
	}
}
