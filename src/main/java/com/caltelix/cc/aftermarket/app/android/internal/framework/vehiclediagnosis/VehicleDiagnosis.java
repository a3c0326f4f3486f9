package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.user.NameProvider;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;
import java.util.List;

/**
 * Diagnosis result of one vehicle. The result consists of following data:
 * <ul>
 * <li>User name
 * <li>Vehicleidentifier
 * <li>measured items
 * <li>error details
 * <li>Timestamp of the diagnosis
 * </ul>
 * 
 * 
 */
public final class VehicleDiagnosis extends DiagnosisRecord implements DiagnosisResult {

	/**
	 * Package-private, so code outside this package gets instances only through build() on a
	 * builder.
	 */
	VehicleDiagnosis(final NameProvider user, final List<MeasuredItem> measureditems, final List<IErrorDetail> errorDetails, final Date timestamp, final String vehicleIdentifier) {
		super(user, measureditems, errorDetails, timestamp, vehicleIdentifier);
	}
	
	/**
	 * Builder for {@link VehicleDiagnosis}s.
	 * 
	 * @return the first step of a new builder
	 */
	public static UserStep builder() {
		// The returned builder is typed as the first step, so callers must set user, error
		// details, DTC collections and date in that order before build() is reachable.
		return new VehicleDiagnosisBuilder();
	}

	
	/**
	 * Builder to create a copy of the given {@link DiagnosisResult}s.
	 * 
	 * @param original the {@link DiagnosisResult} object that should be used as basis of the new object.
	 * @return a builder filled with the data of the original
	 */
	public static VehicleDiagnosisBuilder builderFrom(final DiagnosisResult original) {
		// Bypasses the step order: the builder comes pre-filled with the original's user, measured
		// items, error details and timestamp, and fields can be overwritten directly.
		return new VehicleDiagnosisBuilder(original);
	}


}
