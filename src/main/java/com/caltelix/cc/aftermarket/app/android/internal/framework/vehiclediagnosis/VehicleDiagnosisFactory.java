package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.user.NameProvider;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonNameBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ErrorInfo;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.Validate;

/**
 * A factory for diagnosis data.
 *
 */
public final class VehicleDiagnosisFactory {

	
	/**
	 * Creates a new diagnosis data object with the user name as well as empty error details and empty measured items and an empty status.
	 * 
	 * @param userName the user name to set
	 * @return the new diagnosis data object
	 */
	public static DiagnosisData createForUser(final String userName) {
		// The last name starts empty so the name can be built now; attachUser later replaces it
		// and keeps this first name.
		final PersonNameBuilder nameBuilder = PersonName.builder();
		nameBuilder.firstName = userName;
		nameBuilder.lastName = "";
		final PersonName pName = nameBuilder.build();
		
		// Starts with empty mutable lists and the current time; the step interfaces force this
		// exact call order.
		final VehicleDiagnosis vehicle = VehicleDiagnosis.builder()
				.setUser(pName)
				.setErrorDetails(new ArrayList<IErrorDetail>())
				.setDtcCollections(new ArrayList<MeasuredItem>())
				.setDate(new Date())
				.build();
		
		// A status with no fields set.
		final ErrorInfo status = ErrorInfo.newBuilder()
				.build();
		
		final DiagnosisDataBuilder builder = DiagnosisData.builder();
		builder.vehicle = vehicle;
		builder.status = status;
		return builder.build();
	}

	/**
	 * Adds the last name to the user attached to the given diagnosis data object.
	 * 
	 * @param diagnosisData the diagnosis data whose user gets the last name
	 * @param lastName the last name to set
	 * @return A new diagnosis data object whose user keeps the previous first name and has the given last name
	 */
	public static DiagnosisData attachUser(final DiagnosisData diagnosisData, final String lastName) {
		// Each notNull throws NullPointerException on null input, before any new object is built.
		Validate.notNull(diagnosisData);
		
		final VehicleDiagnosis vehicle = diagnosisData.vehicle;
		Validate.notNull(vehicle);
		
		final NameProvider user = vehicle.getUser();
		Validate.notNull(user);
		final PersonNameBuilder nameBuilder = PersonName.builder();
		nameBuilder.firstName = user.getFirstName();
		nameBuilder.lastName = lastName;
		final PersonName pName = nameBuilder.build();

		// The given object is not changed; the result is a new DiagnosisData based on it, with a
		// rebuilt vehicle carrying the new user.
		final DiagnosisDataBuilder builder = DiagnosisData.builder(diagnosisData);
		VehicleDiagnosisBuilder vb = VehicleDiagnosis.builderFrom(vehicle);
		// Assigned directly because builderFrom hands back the filled builder, not the first step.
		vb.user = pName;
		builder.vehicle = vb.build();
		final DiagnosisData modifiedDiagnosis = builder.build();
		
		return modifiedDiagnosis;
	}
    
}
