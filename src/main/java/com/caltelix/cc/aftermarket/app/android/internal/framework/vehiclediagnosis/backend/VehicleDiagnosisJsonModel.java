/*
 * Genson-mapped body of one diagnosis, holding identifying strings, an epoch-millisecond
 * timestamp, a fault list, and parameter values keyed by group.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.owlike.genson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the internal backend json format for a vehicle diagnosis.
 */
final class VehicleDiagnosisJsonModel {
	@JsonProperty("tenantId")
	public String tenantId;
	@JsonProperty("vin")
	public String vin;
	@JsonProperty("reason")
	public String reason;
	@JsonProperty("obdAdapterId")
	public String obdAdapterId;
	@JsonProperty("timestamp")
	public long timestamp;
	/**
	 * Both collections start empty, so code can add entries without a null check.
	 */
	@JsonProperty("faults")
	public List<VehicleStatusDataJson> faults = new ArrayList<VehicleStatusDataJson>();
	@JsonProperty("vehicleParameterValues")
	public Map<String, VehicleParameterValueDataJson> vehicleParameterValues = new HashMap<String, VehicleParameterValueDataJson>();

}
