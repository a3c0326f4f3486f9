/*
 * Describes a PUT that stores one vehicle of a registered user. The VIN for the path comes from
 * the vehicle's firstName, and the JSON body is built from its other fields. The reply is not
 * read, and any success becomes the shared empty result.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.user.ExtendedPersonName;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optionals;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendReply;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.EmptyHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.PutRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class PutVehicleRequest extends PutRequest
{
  /** User name. */
  private final String userName;

  /** Vehicle. */
  private final ExtendedPersonName vehicle;


  public PutVehicleRequest(final String userName, final ExtendedPersonName vehicle)
  {
    this.userName = userName;
    this.vehicle = vehicle;
  }


  @Override
  public final String getServiceName()
  {
    return "PUT@/registeredUsers/{userName}/vehicles/{vin}";
  }

  @Override
  public final EmptyHolder parseResponse(BackendReply reply) throws BackendCommException
  {
    return EmptyHolder.INSTANCE;
  }


  @Override
  public final String getPath()
  {
    // For user u1 and a vehicle whose firstName is V1, the path is
    // /registeredUsers/u1/vehicles/V1.
    return "/registeredUsers/" + this.userName + "/vehicles/" + this.vehicle.firstName;
  }


  @Override
  public final String toJson() throws JSONException
  {
    final JSONObject jsonObject = new JSONObject();

    // A missing date is sent as -1, and a present one is sent as its milliseconds since the epoch.
    if (this.vehicle.birthDate == null)
    {
      jsonObject.put("generalInspectionDate", -1L);
    }
    else
    {
      jsonObject.put("generalInspectionDate", this.vehicle.birthDate.getTime());
    }
    // Null text fields are sent as empty strings, so every key is always present in the body.
    jsonObject.put("licencePlateNumber", this.vehicle.middleName == null ? "" : this.vehicle.middleName);
    jsonObject.put("insuranceEmail", this.vehicle.postalCode == null ? "" : this.vehicle.postalCode);
    jsonObject.put("insuranceHolder", this.vehicle.region == null ? "" : this.vehicle.region);
    jsonObject.put("insuranceName", this.vehicle.country == null ? "" : this.vehicle.country);
    jsonObject.put("insurancePolicyNumber", this.vehicle.street == null ? "" : this.vehicle.street);
    jsonObject.put("outletId", this.vehicle.title == null ? "" : this.vehicle.title);
    // The VIN, the OBD adapter ID held in lastName and the image link held in email are not part
    // of the body.
    jsonObject.put("vehicleName", this.vehicle.phone == null ? "" : this.vehicle.phone);

    return jsonObject.toString();
  }


  @Override
  public final Optional<String> getObdAdapterId()
  {
    return Optionals.absent();
  }

}
