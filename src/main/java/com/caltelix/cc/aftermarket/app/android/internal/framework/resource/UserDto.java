/*
 * Receives the user JSON reply through Genson, with each field bound to the key named in its
 * annotation. GetUserRequest reads it and validates tenantId and vehicles.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.owlike.genson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

class UserDto
{
  /** Tenant ID. */
  @JsonProperty("tenantId")
  String tenantId;

  /** Phone. */
  @JsonProperty("phone")
  String phone;

  /** Salutation. */
  @JsonProperty("salutation")
  String salutation;

  /** First name. */
  @JsonProperty("firstName")
  String firstName;

  /** Last name. */
  @JsonProperty("lastName")
  String lastName;

  /** Vehicles. */
  @JsonProperty("vehicles")
  final List<VehicleDto> vehicles = new ArrayList<VehicleDto>();

  /**
   * Public no-argument constructor for the deserializer.
   */
  public UserDto()
  {
  }
}
