package com.caltelix.cc.aftermarket.app.android.framework.util;

/**
 * Standard interface for all listener objects.
 *
 */
public interface Listener {

	/**
	 * Called when this listener is added to a listenable object.
	 * @param otherObject the object that this listener listens to
	 */
	void addListener(Listenable otherObject);

	/**
	 * Called when this listener is removed from a listenable object.
	 * @param otherObject the object that this listener listens to
	 */
	void removeListener(Listenable otherObject);

}
