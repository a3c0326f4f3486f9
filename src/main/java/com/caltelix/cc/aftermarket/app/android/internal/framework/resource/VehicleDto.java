/*
 * Receives one vehicle entry of the user JSON reply, with each field bound to the key named in its
 * annotation.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.owlike.genson.annotation.JsonProperty;

final class VehicleDto
{
  @JsonProperty("vin")
  String vin;
  @JsonProperty("obdAdapterId")
  String obdAdapterId;
  /**
   * Being a primitive long, this field reads 0 when it is not filled in, which GetUserRequest
   * treats as no date.
   */
  @JsonProperty("generalInspectionDate")
  long generalInspectionDate;
  @JsonProperty("licencePlateNumber")
  String licencePlateNumber;
  @JsonProperty("imageLink")
  String imageLink;
  @JsonProperty("insuranceEmail")
  String insuranceEmail;
  @JsonProperty("insuranceHolder")
  String insuranceHolder;
  @JsonProperty("insuranceName")
  String insuranceName;
  @JsonProperty("insurancePolicyNumber")
  String insurancePolicyNumber;
  @JsonProperty("outletId")
  String outletId;
  @JsonProperty("vehicleName")
  String vehicleName;

  public VehicleDto()
  {
  }
}
