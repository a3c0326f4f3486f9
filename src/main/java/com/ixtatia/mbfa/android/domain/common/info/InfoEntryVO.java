package com.ixtatia.mbfa.android.domain.common.info;

import android.view.View;

/**
 * Display entry with a title and a subtitle plus either a detail text or an icon resource, chosen
 * by the constructor used. The other one stays null or 0, and view is left for callers to set.
 */
public final class InfoEntryVO {

	// Members
	public String title;
	public String detail;
	public String subtitle;
	public int iconResId;
	public View view;

	// Constructors
	public InfoEntryVO(String title, String detail, String subtitle) {
		super();
		this.title = title;
		this.detail = detail;
		this.subtitle = subtitle;
	}

	public InfoEntryVO(String title, int iconResId, String subtitle) {
		super();
		this.title = title;
		this.iconResId = iconResId;
		this.subtitle = subtitle;
	}
}
