package com.caltelix.cc.aftermarket.app.android.framework.user;

/**
 * Any object that can return a first name and a last name.
 *
 */
public interface NameProvider {
	/**
	 * Implementations may return null; PersonName returns its fields unchecked.
	 */
	String getFirstName();
	String getLastName();

	/** @return the VIN of the vehicle that this name stands for */
	String getVin();

	/** @return the id of the OBD adapter of that vehicle */
	String getObdAdapterId();
}
