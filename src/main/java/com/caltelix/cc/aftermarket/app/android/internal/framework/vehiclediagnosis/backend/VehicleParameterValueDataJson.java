/*
 * Holds one measured parameter in the JSON shape value, timestamp, type and unit, with Genson's
 * JsonProperty fixing each key name.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.owlike.genson.annotation.JsonProperty;

final class VehicleParameterValueDataJson {

  @JsonProperty("value")
  public Object value;

  /**
   * A primitive, so an absent key leaves 0 rather than null.
   */
  @JsonProperty("timestamp")
  public long timestamp;
  
  @JsonProperty("type")
  public String type;
  
  @JsonProperty("unit")
  public String unit;

  
  /**
   * Gives Genson an empty instance to create before it assigns the public fields.
   */
  public VehicleParameterValueDataJson(){
    
  }
  
  public VehicleParameterValueDataJson(Comparable<?> value, long timestamp, String type, String unit){
    this.value = value;
    this.timestamp = timestamp;
    this.type = type;
    this.unit = unit;
  }
  
  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("VehicleParameterValueDataJson [value=");
    builder.append(value);
    builder.append(", timestamp=");
    builder.append(timestamp);
    builder.append(" type=");
    builder.append(type);
    builder.append(" unit=");
    builder.append(unit);
    builder.append("]");
    return builder.toString();
  }

}
