package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.content.Context;

import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils;

/**
 * Titles of claim photos: the name of the perspective a photo was taken from.
 */
final class ClaimTitleFormatter {

	private ClaimTitleFormatter() {
	}

	/**
	 * @param perspective perspective name as the toolkit stores it with a photo, e.g. "front_left"
	 * @return the perspective's string resource "claimPhotoPerspective_" + name, the name itself if there is none
	 */
	static CharSequence format(final Context context, final String perspective) {
		final int resId = ResourceUtils.getIdentifier(context, "string", "claimPhotoPerspective_" + perspective);
		return resId == 0 ? perspective : context.getString(resId);
	}
}
