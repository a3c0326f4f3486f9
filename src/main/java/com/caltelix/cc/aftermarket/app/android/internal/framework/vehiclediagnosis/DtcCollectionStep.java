package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.List;

/**
 * Interface definition for diagnosis data builders.
 * 
 */
public interface DtcCollectionStep {
	
	/**
	 * Set all {@link MeasuredItem}s
	 * 
	 * @param measuredItems a list with all measured values
	 * @return an object with the next step
	 */
	public DateStep setDtcCollections(final List<MeasuredItem> measuredItems);

}
