package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.user.NameProvider;

/**
 * Interface definition for diagnosis data builders.
 * 
 */
public interface UserStep {

	/**
	 * Sets the user
	 * 
	 * @param user the name for the user
	 * @return the next step
	 */
	public ErrorDetailStep setUser(final NameProvider user);

}
