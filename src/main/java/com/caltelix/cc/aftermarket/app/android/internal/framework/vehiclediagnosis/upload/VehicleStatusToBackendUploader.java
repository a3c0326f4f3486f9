/*
 * Stores a diagnosis result through a repository made per call from the connection config. upload
 * validates its inputs, may replace the result's user, and lets BackendCommException escape;
 * tryUpload turns backend errors that carry an HTTP status into false and rethrows those without
 * one.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonNameBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosisBuilder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend.ResultRepositoryFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends diagnosis results to the backend.
 */
public final class VehicleStatusToBackendUploader implements BackendUploader {
	private final ResultRepositoryFactory backend;
	private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");

	public VehicleStatusToBackendUploader(ResultRepositoryFactory proxyWrapperFacade) {
		backend = proxyWrapperFacade;
	}

	/**
	 * When non-blank, upload sends a copy whose user has this as last name and keeps the original
	 * first name.
	 */
	private String currentUser = "";

	@Override
	public void upload(final ConnectionConfig connectionConfig, String vin, final DiagnosisResult result) throws BackendCommException {
		// These checks throw before any backend call; tryUpload doesn't catch them, so they reach
		// its caller too.
		Validate.notNull(vin);
		Validate.notBlank(connectionConfig.getTenantId());
		Validate.notNull(result);

		LOG.debug("VehicleStatusToBackendUploader#uploadToBackend");
		DiagnosisResult toDeliver = result;

		if ( !StringUtils.isBlank(currentUser)) {
			final VehicleDiagnosisBuilder builder = VehicleDiagnosis.builderFrom(result);
			final PersonNameBuilder userBuilder = PersonName.builder();
			userBuilder.lastName = currentUser;
			userBuilder.firstName = result.getUser().getFirstName();
			builder.user = userBuilder.build();
			toDeliver = builder.build();
		}
		// A new repository is created for each upload, and the reason string given to tryUpload
		// arrives in the place named vin.
		backend.createRepository(connectionConfig).storeResult(
			vin,
			toDeliver
		);
	}


	@Override
	public boolean tryUpload(ConnectionConfig connectionConfig, String uploadReason, DiagnosisResult result) throws BackendCommException {
		// Returns true only when upload finishes without an exception; a BackendCommException that
		// carries a status code yields false.
		try {
			upload(connectionConfig, uploadReason, result);
			return true;
		} catch (BackendCommException e) {
			// without an HTTP status the backend was not reached, so the caller has to handle it
			if (e.httpStatusCode == null) {
				throw e;
			}
		}
		return false;
	}
}
