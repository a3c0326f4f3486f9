/*
 * Receives the contact string that was picked, or the only one available.
 */
package com.ixtatia.mbfa.android.ui.dealer;

public interface ContactCallback {

	void onContactSelected(String contact);
}
