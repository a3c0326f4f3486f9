/*
 * Converts a DeviceDiagnosisResult to and from the backend JSON model. toJson copies the
 * identifiers, the timestamp, every timestamped measured item (keyed by group) and every error
 * detail into a VehicleDiagnosisJsonModel, then serializes it. fromJson deserializes the model and
 * coerces each value by its stored type name. It then rebuilds the items, the faults and a
 * PersonName, and wraps them in a new result. In both directions, the first and last names carry
 * the vin and the adapter id.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.caltelix.cc.aftermarket.app.android.framework.user.PersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonNameBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail.Status;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.JsonSerializer;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.DeviceDiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ErrorDetail;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.MeasuredValueFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload.UploadReason;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Performs mapping json data to/from internal backend format.
 */
public final class VehicleDiagnosisJsonSupport extends VehicleDiagnosisDataJsonSupport {

	/**
	 * Converts the diagnosis data into a json string for the backend.
	 * @param result to be mapped
	 * @return json data
	 * @throws IOException when mapping is not possible
	 */
	public static String toJson(DeviceDiagnosisResult result) throws IOException {
		VehicleDiagnosisJsonModel vehicleDiagnosisJsonModel = new VehicleDiagnosisJsonModel();

		// An absent requested device id is written as a null tenantId.
		vehicleDiagnosisJsonModel.tenantId = result.requestedDeviceId.or(null);
		vehicleDiagnosisJsonModel.vin = result.diagnosisData.getUser().getFirstName();
		// With no responded device id, the reason becomes the AUTOMATIC_DIAGNOSTICS name.
		// Otherwise the id string itself is written as the reason.
		vehicleDiagnosisJsonModel.reason = result.respondedDeviceId.isAbsent() ?
				UploadReason.AUTOMATIC_DIAGNOSTICS.name()
				: result.respondedDeviceId.get();
		vehicleDiagnosisJsonModel.obdAdapterId = result.diagnosisData.getUser().getLastName();
		vehicleDiagnosisJsonModel.timestamp = result.diagnosisData.getTimestamp().getTime();

		for (MeasuredItem measuredValue : result.diagnosisData.getMeasuredItems()) {
			// Items without a timestamp are skipped. Items that share a group overwrite each
			// other; for example, two items in group "rpm" leave only the later one in the map.
			if (measuredValue.getTimestamp() != null) {
				try {
					// The runtime class name of the value is stored beside it, so fromJson can
					// coerce the value back.
					vehicleDiagnosisJsonModel.vehicleParameterValues.put(
							measuredValue.getGroup(),
							new VehicleParameterValueDataJson(
									measuredValue.getUnitValue(),
									measuredValue.getTimestamp().getTime(),
									typeNameOf(measuredValue.getUnitValue().getClass()),
									measuredValue.getUnit()));
				} catch (IllegalArgumentException e) {
					// The item is logged, and the exception is rethrown with the item's
					// description as the message and the original as the cause.
					log.error("VehicleDiagnosisPersistDataJsonSupport#mapMeasuredValuesToJson: "
							+ measuredValue, e);
					throw new IllegalArgumentException(measuredValue.getDescription(), e);
				}
			}
		}

		mapErrorDetailsToJson(result.diagnosisData, vehicleDiagnosisJsonModel);

		return JsonSerializer.toJson(vehicleDiagnosisJsonModel);
	}

	/**
	 * Converts error data into json format for the backend.
	 * @param diagnosis diagnosed data
	 * @param vehicleDiagnosisJsonModel target description for json
	 */
	private static void mapErrorDetailsToJson(DiagnosisResult diagnosis,
			VehicleDiagnosisJsonModel vehicleDiagnosisJsonModel) {
		List<IErrorDetail> errorDetails = diagnosis.getErrorDetails();
		// Each error detail becomes one fault: the message goes to device and the code to dtc. A
		// null status or timestamp throws NullPointerException here.
		for (IErrorDetail details : errorDetails) {
			VehicleStatusDataJson free = new VehicleStatusDataJson();
			free.device = details.getMessage();
			free.dtc = details.getCode();
			free.status = details.getStatus().toString();
			free.timestamp = details.getTimestamp().getTime();
			vehicleDiagnosisJsonModel.faults.add(free);
		}
	}

	/**
	 * Recreates diagnosis data from json for the backend format.
	 * @param jsonString raw json data
	 * @return recreated diagnosis data
	 * @throws IOException when mapping fails
	 */
	public static DeviceDiagnosisResult fromJson(String jsonString) throws IOException {
		VehicleDiagnosisJsonModel vehicleDiagnosisDataJson = JsonSerializer.fromJson(jsonString,
				VehicleDiagnosisJsonModel.class);
		List<MeasuredItem> measuredValues = new ArrayList<MeasuredItem>();

		for (Map.Entry<String, VehicleParameterValueDataJson> entry : vehicleDiagnosisDataJson
				.vehicleParameterValues.entrySet()) {
			String group = entry.getKey();
			VehicleParameterValueDataJson value = entry.getValue();

			// The raw deserialized value is held as a Comparable so it can be passed, with its
			// type name, to coerceValue.
			@SuppressWarnings("rawtypes")
			Comparable measuredValue = (Comparable) value.value;

			log.debug("VehicleDiagnosisDataJsonSupport#mapMeasuredValuesFromJson" + group + "; "
					+ measuredValue);
			measuredValue = coerceValue(value.type, measuredValue);
			logMeasuredValue(group, measuredValue);

			measuredValues.add(MeasuredValueFactory.FACTORY.createMeasuredValue(group,
					measuredValue,
					((VehicleParameterValueDataJson) value).unit,
					new Date((long) value.timestamp)));

		}

		List<IErrorDetail> faults = mapErrorDetailsFromJson(vehicleDiagnosisDataJson);

		// The vin and adapter id go back into the first and last name, mirroring toJson.
		PersonNameBuilder pb = PersonName.builder();
		pb.firstName = vehicleDiagnosisDataJson.vin;
		pb.lastName = vehicleDiagnosisDataJson.obdAdapterId;
		PersonName user = pb.build();

		VehicleDiagnosis diagnosisData = VehicleDiagnosis.builder().setUser(user)
				.setErrorDetails(faults)
				.setDtcCollections(measuredValues)
				.setDate(new Date(vehicleDiagnosisDataJson.timestamp))
				.build();
		// The reason is always wrapped as present. A result written with an absent responded id
		// therefore returns holding the AUTOMATIC_DIAGNOSTICS name.
		String responded = vehicleDiagnosisDataJson.reason;
		return new DeviceDiagnosisResult(
				Optional.fromNullable(vehicleDiagnosisDataJson.tenantId),
				Optional.<String> of(responded),
				diagnosisData);
	}

	/**
	 * Recreates error data from backend json format.
	 * @param vehicleDiagnosisDataJson raw data
	 * @return typed diagnosis error data
	 */
	private static List<IErrorDetail> mapErrorDetailsFromJson(VehicleDiagnosisJsonModel vehicleDiagnosisDataJson) {
		List<IErrorDetail> errorDetails = new ArrayList<IErrorDetail>();
		for (VehicleStatusDataJson i : vehicleDiagnosisDataJson.faults) {
			// The single device string fills both the requested and the responded device id.
			errorDetails.add(ErrorDetail.builder().setTroubleCode(i.dtc).setStatus(convertStatus(i.status))
					.setRequestedDeviceId(i.device)
					.setRespondedDeviceId(i.device)
					.setTimestamp(new Date(i.timestamp))
					.build());
		}
		return errorDetails;
	}

	/**
	 * Internal use for converting a status name back into a constant.
	 * @param string serialized status name
	 * @return serialized status value
	 */
	private static Status convertStatus(String string) {
		Status result = null;
		try {
			// A null name gives a null status without logging. An unknown name is logged and also
			// gives null, so a bad status never stops parsing.
			if (string != null) {
				result = Status.valueOf(string);
			}
		} catch (IllegalArgumentException e) {
			log.error("VehicleDiagnosisDataJsonSupport#convertStatus " + string + " failed", e);
		}
		return result;
	}
}
