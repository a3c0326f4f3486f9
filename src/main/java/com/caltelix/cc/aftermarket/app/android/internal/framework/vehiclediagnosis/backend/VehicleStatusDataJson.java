/*
 * Holds one status entry, mapping the JSON keys status, timestamp, dtc and device to public fields
 * through Genson annotations.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.owlike.genson.annotation.JsonProperty;

final class VehicleStatusDataJson {
  
  @JsonProperty("status")
  public String status;

  @JsonProperty("timestamp")
  public long timestamp;

  @JsonProperty("dtc")
  public String dtc;

  @JsonProperty("device")
  public String device;
  
}
