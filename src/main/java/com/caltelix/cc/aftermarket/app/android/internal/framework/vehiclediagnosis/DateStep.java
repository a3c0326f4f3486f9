package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import java.util.Date;

/**
 * Interface definition for diagnosis data builders.
 * 
 */
public interface DateStep {
	
	/**
	 * Adds a {@link Date}
	 * 
	 * @param date time of the diagnosis
	 * @return the next step
	 */
	public VehicleDiagnosisBuilder setDate(final Date date);

}
