/*
 * Told just before a disclaimer page swaps itself for a linked page.
 */
package com.ixtatia.mbfa.android.ui.disclaimer;

public interface DisclaimerNavigationListener {

	void onNavigatingAway();
}
