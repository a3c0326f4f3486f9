/*
 * Describes a DELETE call that removes one vehicle from a registered user. The path is built from
 * the user name and VIN, and any reply becomes the shared empty result.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optionals;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendReply;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.DeleteRequest;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.EmptyHolder;

public final class DeleteVehicleRequest extends DeleteRequest
{
  /** User name. */
  private final String userName;

  /** VIN. */
  private final String vin;


  /**
   * Unlike the image delete request, these arguments are stored without null checks.
   */
  public DeleteVehicleRequest(final String userName, final String vin)
  {
    this.userName = userName;
    this.vin = vin;
  }


  @Override
  public final String getServiceName()
  {
    // Returns the path template as a fixed label with its placeholders unfilled; getPath supplies
    // the concrete values.
    return "DELETE@/registeredUsers/{userName}/vehicles/{vin}";
  }

  @Override
  public final EmptyHolder parseResponse(BackendReply reply) throws BackendCommException
  {
    return EmptyHolder.INSTANCE;
  }


  @Override
  public final String getPath()
  {
    // For user u1 and VIN V1 this yields /registeredUsers/u1/vehicles/V1.
    return "/registeredUsers/" + this.userName + "/vehicles/" + this.vin;
  }


  @Override
  public final Optional<String> getObdAdapterId()
  {
    return Optionals.absent();
  }

}
