/*
 * Extends DiagnosisServiceImpl so that backend failures are reported on the global event bus. Each
 * overridden call delegates to the parent, and on BackendCommException fires an
 * OnFrameworkBackendResponseEvent tagged with a BackendApi value before rethrowing, so callers
 * still see the exception. uploadDiagnosis also queues the failed upload with the framework before
 * reporting. Methods not overridden here, such as getObdConnectionId and the state queries, behave
 * as in the parent, and an IOException from loadResource passes through unreported.
 */
package com.ixtatia.mbfa.android.application.services.diagnosis;

import android.content.Context;

import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.blacklist.BlacklistService;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.ixtatia.mbfa.android.domain.diagnosis.DiagnosisUploadReason;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnFrameworkBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModel;
import com.ixtatia.mbfa.android.domain.vehicle.ObdAdapterDataVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.aftermarket.app.android.framework.FrameworkIllegalStateException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import javax.inject.Named;

import roboguice.event.EventManager;

@Singleton
public class ErrorReportingDiagnosisService extends DiagnosisServiceImpl {

	/**
	 * Kept here because the parent's field is private; both hold the same injected instance.
	 */
	private final EventManager eventManager;

	@Inject
	public ErrorReportingDiagnosisService(Context context, @Named("GlobalEventManager") EventManager eventManager, AppSettings settings, UserService userService, NotificationService notificationService, ConnectionModel setupStatus, BlacklistService blockingService) {
		super(context, eventManager, settings, userService, notificationService, setupStatus, blockingService);
		this.eventManager = eventManager;
	}

	@Override
	public final DiagnosisResult fetchDiagnosisData(String vin) throws BackendCommException {
		try {
			return super.fetchDiagnosisData(vin);
		} catch (BackendCommException ex) {
			fireBackendError(ex, BackendApi.FW_FETCH_DIAGNOSIS_DATA);
			throw ex;
		}
	}

	/**
	 * A failed upload is queued with the same reason name under a fresh server config. If the
	 * framework is not ready, queueing is skipped but the error is still reported and rethrown.
	 * Since the parent's async upload calls this method, async uploads are queued the same way.
	 */
	@Override
	public final void uploadDiagnosis(DiagnosisUploadReason reason) throws BackendCommException {
		try {
			super.uploadDiagnosis(reason);
		} catch (BackendCommException ex) {
			try {
				getDiagnosisState().queueUpload(createServerConfig(), reason.name());
			} catch (FrameworkIllegalStateException ex1) {
				// framework not ready, nothing to queue
			}
			fireBackendError(ex, BackendApi.FW_UPLOAD);
			throw ex;
		}
	}

	@Override
	public final void updateVehicleData(VehicleVO vehicle) throws BackendCommException {
		try {
			super.updateVehicleData(vehicle);
		} catch (BackendCommException ex) {
			fireBackendError(ex, BackendApi.FW_UPDATE_VEHICLE_DATA);
			throw ex;
		}
	}

	@Override
	public final String uploadVehicleImage(String vin, byte[] imageData, String localFileName) throws BackendCommException {
		try {
			return super.uploadVehicleImage(vin, imageData, localFileName);
		} catch (BackendCommException ex) {
			fireBackendError(ex, BackendApi.FW_UPDATE_VEHICLE_IMAGE);
			throw ex;
		}
	}

	@Override
	public final void deregisterVehicle(String vin) throws BackendCommException {
		try {
			super.deregisterVehicle(vin);
		} catch (BackendCommException ex) {
			fireBackendError(ex, BackendApi.FW_DEREGISTER_VEHICLE);
			throw ex;
		}
	}

	@Override
	public final URI loadResource(String url) throws IOException, BackendCommException {
		try {
			return super.loadResource(url);
		} catch (BackendCommException ex) {
			fireBackendError(ex, BackendApi.FW_LOAD_RESOURCE);
			throw ex;
		}
	}

	@Override
	public final void deleteVehicleImage(String vin) throws BackendCommException {
		try {
			super.deleteVehicleImage(vin);
		} catch (BackendCommException ex) {
			fireBackendError(ex, BackendApi.FW_DELETE_VEHICLE_IMAGE);
			throw ex;
		}
	}

	@Override
	public final List<VehicleVO> fetchVehicles(String userId) throws BackendCommException {
		try {
			return super.fetchVehicles(userId);
		} catch (BackendCommException ex) {
			fireBackendError(ex, BackendApi.FW_FETCH_VEHICLES);
			throw ex;
		}
	}

	@Override
	public final ObdAdapterDataVO getObdAdapterData(String deviceId) throws BackendCommException {
		try {
			return super.getObdAdapterData(deviceId);
		} catch (BackendCommException ex) {
			fireBackendError(ex, BackendApi.FW_GET_OBD_ADAPTER_DATA);
			throw ex;
		}
	}

	// only errors that carry an HTTP status are reported
	private void fireBackendError(BackendCommException ex, BackendApi api) {
		// Example: an exception whose httpStatusCode is null fires no event and is only rethrown
		// by the calling method.
		if (ex.httpStatusCode != null) {
			eventManager.fire(new OnFrameworkBackendResponseEvent(ex, api));
		}
	}
}
