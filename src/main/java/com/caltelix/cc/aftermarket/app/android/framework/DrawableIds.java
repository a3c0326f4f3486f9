/*
 * Exposes the drawable resource ids under constant names.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

public final class DrawableIds {

	public static final int ic_launcher = R.drawable.ic_launcher;
	public static final int me_statusbar_icon = R.drawable.me_statusbar_icon;

}
