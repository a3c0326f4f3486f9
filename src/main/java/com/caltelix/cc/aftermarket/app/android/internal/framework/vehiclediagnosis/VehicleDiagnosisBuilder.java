/*
 * Assembles a VehicleDiagnosis through chained setters whose return types narrow the next call:
 * setUser leads to setErrorDetails, then setDtcCollections, then setDate, which returns the
 * builder so build can run. The second constructor pre-fills all five fields from an existing
 * DiagnosisResult so a diagnosis can be copied and altered.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.user.NameProvider;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;
import java.util.List;

public final class VehicleDiagnosisBuilder implements UserStep, ErrorDetailStep, DtcCollectionStep, DateStep {
	
	/**
	 * The user the diagnosis belongs to.
	 */
	public NameProvider user;
	
	public List<MeasuredItem> measuredValues;

	private List<IErrorDetail> errorDetails;
	
	/**
	 * The date of the diagnosis.
	 */
	public Date date;
		
	/**
	 * Identifier of this vehicle
	 */
	public String diagnosisId;

	VehicleDiagnosisBuilder() {
		// nothing to do here
	}
	
	/**
	 * The argument must also be a DiagnosisRecord, or the cast throws ClassCastException; its
	 * reason field becomes diagnosisId.
	 */
	VehicleDiagnosisBuilder(final DiagnosisResult original) {
		this.user = original.getUser();
		this.measuredValues = original.getMeasuredItems();
		this.errorDetails = original.getErrorDetails();
		this.date = original.getTimestamp();
		this.diagnosisId = ((DiagnosisRecord) original).reason;
	}


	/**
	 * Sets the date of the creation of the status information.
	 * 
	 * @param date the date to set
	 */
	@Override
	public VehicleDiagnosisBuilder setDate(final Date date) {
		this.date = date;
		return this;
	}

	/**
	 * Fields left unset after the no-argument constructor reach VehicleDiagnosis as null.
	 */
	public VehicleDiagnosis build() {
		return new VehicleDiagnosis(this.user, this.measuredValues, this.errorDetails, this.date, this.diagnosisId);
	}



	@Override
	public ErrorDetailStep setUser(final NameProvider user) {
		this.user = user;
		return this;
	}



	@Override
	public DtcCollectionStep setErrorDetails(final List<IErrorDetail> errorsDetail) {
		this.errorDetails = errorsDetail;
		return this;
	}



	/**
	 * The given measured items are stored in measuredValues, which build passes as the second
	 * constructor argument.
	 */
	@Override
	public DateStep setDtcCollections(final List<MeasuredItem> measuredItems) {
		this.measuredValues = measuredItems;
		return this;
	}

}
