/*
 * Keeps the unknown-VIN entry of the session problem model in step with the diagnosis held in the
 * cache model. An error is recorded only when its VIN equals the VIN of the current cached result
 * and UnknownVinProblemModel classifies it as an unknown-VIN error. A later event for that same
 * VIN calls resetAndNotify. handleError and handleMessage do nothing.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.UnknownVinProblemModel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleModelHolder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks the VIN of the current diagnosis as unknown in {@link UnknownVinProblemModel} on a matching
 * backend error and clears it again once that VIN was uploaded successfully.
 */
public final class UnknownVinDiagnosisProblemModelUpdater implements ErrorCallback {

	private static final Logger LOG = LoggerFactory.getLogger("carla-fw-backend----");

	private final VehicleModelHolder model;

	public UnknownVinDiagnosisProblemModelUpdater(final VehicleModelHolder models) {

		this.model = models;
	}

	@Override
	public void handleErrorDetails(final BackendCommException bce, final String vin, final String message) {

		final DiagnosisResult data = this.model.cacheModel.getResult();

		final String currentVin;
		// Both the result and its user may be null; either case leaves currentVin null instead of
		// throwing.
		if (data != null && data.getUser() != null) {
			currentVin = data.getUser().getVin();
		} else {
			currentVin = null;
		}

		// StringUtils.equals treats two nulls as equal, so with no current result a null vin still
		// passes this check.
		if (StringUtils.equals(currentVin, vin)) {
			final UnknownVinProblemModel problemModel = this.model.sessionModel;
			if (UnknownVinProblemModel.isUnknownVinError(bce)) {
				problemModel.updateUnknownVin(Optional.of(vin));
			}
		}
	}

	@Override
	public void handleError(final BackendCommException bce, final String message) {
		// Do not handle.
	}

	@Override
	public void handleMessage(final String vin) {
		// Do not handle.
	}
	
	@Override
	public void handleEvent(final String uploadedVin, final String message) {

		// The stored unknown VIN is reset only when it matches the uploaded VIN exactly; a
		// different VIN leaves it in place.
		final Optional<String> unknownVinHolder = this.model.sessionModel.unknownVin;
		LOG.debug("UnknownVinDiagnosisProblemModelUpdater onSuccessfulUpload uploadedVin: " + uploadedVin);
		if (unknownVinHolder.isAbsent()) {
			LOG.debug("UnknownVinDiagnosisProblemModelUpdater onSuccessfulUpload unknownVinHolder.isAbsent");
		} else if (StringUtils.equals(unknownVinHolder.get(), uploadedVin)) {
			this.model.sessionModel.resetAndNotify();
		}
	}
}
