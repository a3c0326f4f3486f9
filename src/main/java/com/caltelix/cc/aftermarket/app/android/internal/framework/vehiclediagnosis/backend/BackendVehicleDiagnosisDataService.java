/*
 * Reads the latest stored diagnosis of a vehicle from the backend status resource and posts new
 * diagnosis results to it. Both calls go through one VehicleStatusApi proxy, which is built lazily
 * from the endpoint factory and the connection config. Both calls also send the config's tenant id
 * with the vehicle identifier. After a post returns, the queue facade is told about the event and
 * the adapter. A RetrofitError is mapped to a BackendCommException, reported to the same facade
 * and rethrown.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ClientConfigurer;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.EndpointFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ErrorResponse;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest.RetrofitErrorMapper;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosisBuilder;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * Facade for backend REST interface. Used to read the current and store past diagnosis data to the backend.
 */
public final class BackendVehicleDiagnosisDataService implements ResultRepository {

	/**
	 * Symbolic name for logging.
	 */
	private final static Logger logger = LoggerFactory.getLogger("carla-fw-backend----");

	/**
	 * Configuration for using the REST service.
	 */
	private final ConnectionConfig config;
	/**
	 * Factory for creating the service.
	 */
	private final EndpointFactory adapterFactory;
	/**
	 * Facade for updating the data in the upload queue.
	 */
	private final ClientConfigurer storage;
	/**
	 * REST service for vehicle status.
	 */
	private VehicleStatusApi restService;

	/**
	 * Constructs the instance.
	 * @param config configuration for the REST service
	 * @param adapterFactory factory for creating the service
	 * @param storage facade for updating the upload queue state
	 */
	public BackendVehicleDiagnosisDataService(ConnectionConfig config, EndpointFactory adapterFactory,
			ClientConfigurer storage) {
		this.storage = storage;
		this.adapterFactory = adapterFactory;
		this.config = config;
	}

	@Override
	public Optional<DiagnosisResult> fetchResult(String vehicleIdentifier)
			throws BackendCommException {
		// Validate.notEmpty throws NullPointerException for null and IllegalArgumentException for
		// an empty string, before any network call is made.
		Validate.notEmpty(vehicleIdentifier);

		logger.debug("ENTER VehicleDiagnosisDataService#readVehicleDiagnosisData(" + vehicleIdentifier + ")");

		Optional<DiagnosisResult> result;

		try {
			String tenantId = config.getTenantId();

			// This asks for the "last" status of the vehicle. Only the first element of the
			// returned array is used.
			VehicleDiagnosis[] resultArray = getService().get(tenantId, vehicleIdentifier,
					"last");

			// An empty array means nothing is stored, so the result is absent rather than an
			// error.
			if (resultArray.length == 0) {
				result = AbsentOptional.absent();
			} else {
				VehicleDiagnosis acc = resultArray[0];
				// The entry gets the caller's identifier before it is exposed as a
				// DiagnosisResult, so the result carries the identifier the caller asked with.
				acc.tagParameterNames();
				acc.userIdentifier = vehicleIdentifier;

				logger.debug("LEAVE VehicleDiagnosisDataService#readVehicleDiagnosisData=");
				result = Optional.of((DiagnosisResult) acc);
			}
		} catch (RetrofitError e) {
			logger.warn("VehicleDiagnosisDataService#readVehicleDiagnosisData caught RetrofitError " + e.getMessage(), e);
			// Any Retrofit failure leaves as one checked type, labelled with the GET route
			// template.
			throw RetrofitErrorMapper.toBackendCommException(e, "GET@/v2/tenants/{tenantId}/vehicles/{effectiveVin}/status");
		}

		return result;
	}

	@Override
	public void storeResult(String id, DiagnosisResult vehicleDiagnosisData)
			throws BackendCommException {
		Validate.notNull(id);
		Validate.notNull(vehicleDiagnosisData);

		// The user's first name carries the vehicle identifier and the last name carries the
		// adapter id. Both must be non-empty before any request is sent.
		String vehicleIdentifier = vehicleDiagnosisData.getUser().getFirstName();
		String adapterId = vehicleDiagnosisData.getUser().getLastName();
		Validate.notEmpty(vehicleIdentifier);
		Validate.notEmpty(adapterId);

		logger.debug("ENTER VehicleDiagnosisDataService#writeVehicleDiagnosisData(" + id + "," + vehicleIdentifier + ")");

		try {
			String tenantId = config.getTenantId();
			VehicleStatusApi service = getService();

			VehicleDiagnosisBuilder vehicleData = VehicleDiagnosis.builderFrom(vehicleDiagnosisData);
			vehicleData.diagnosisId = id;

			ErrorResponse errorResponse = service.post(tenantId, vehicleIdentifier, vehicleData.build());
			// A returned message is only logged. Execution goes on to the queue updates, so only a
			// thrown RetrofitError takes the failure path.
			if (errorResponse != null && errorResponse.message != null) {
				logger.debug("LEAVE VehicleDiagnosisDataService#writeVehicleDiagnosisData backendError: "
						+ errorResponse.message);
			}

			// The vehicle/id pair is reported first, then the adapter id.
			storage.handleEvent(vehicleIdentifier, id);
			storage.handleMessage(adapterId);

			logger.debug("LEAVE VehicleDiagnosisDataService#writeVehicleDiagnosisData(" + id + "," + vehicleIdentifier + ")");
		} catch (RetrofitError e) {
			logger.warn("VehicleDiagnosisDataService#writeVehicleDiagnosisData caught RetrofitError " + e.getMessage(), e);
			final BackendCommException backendException = RetrofitErrorMapper.toBackendCommException(e,
					"POST@/v2/tenants/{tenantId}/vehicles/{effectiveVin}/status");
			// The mapped exception is reported for the vehicle/id pair and for the adapter before
			// it is rethrown. The queue state is therefore updated even if the caller ignores the
			// exception.
			storage.handleErrorDetails(backendException, vehicleIdentifier, id);
			storage.handleError(backendException, adapterId);
			throw backendException;
		}
	}

	/**
	 * Obtains the remote service instance.
	 * @return remote service
	 */
	private VehicleStatusApi getService() {
		// Locking on this instance means concurrent first calls build only one proxy. Because the
		// field is never reset, every later call reuses it.
		synchronized (this) {
			if (restService == null) {
				restService = adapterFactory.createEndpoint(config).create(VehicleStatusApi.class);
			}
		}
		return restService;
	}
}
