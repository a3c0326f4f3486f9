package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;

import java.util.List;

/**
 * Interface definition for diagnosis data builders.
 * 
 */
public interface ErrorDetailStep {


	/**
	 * Set all {@link IErrorDetail}s
	 * 
	 * @param errorsDetail a list with the errors detected for the user
	 * @return an object with the next step
	 */
	public DtcCollectionStep setErrorDetails(final List<IErrorDetail> errorsDetail); 	

}
