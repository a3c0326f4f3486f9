package com.caltelix.cc.aftermarket.app.android.framework.util;

/**
 * The interface for listenable objects.
 *
 */
public interface Listenable {
	/**
	 * Listener.addListener(Listenable) describes the callback a listener gets when it is added
	 * here.
	 */
	void addListener(final Listener listener);
}
