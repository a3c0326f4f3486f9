/*
 * Describes a DELETE call that removes the images of one vehicle of a registered user. The path is
 * built from the user name and VIN, and the reply body is ignored.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optionals;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendReply;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.DeleteRequest;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.EmptyHolder;

import org.apache.commons.lang3.Validate;

public final class DeleteVehicleImagesRequest extends DeleteRequest
{
  /** User name. */
  private String userName;

  /** VIN. */
  private String vin;


  /**
   * Both arguments go through Validate.notNull, so a null user name or VIN fails at construction
   * with a NullPointerException.
   */
  public DeleteVehicleImagesRequest(String userName, String vin)
  {
    this.userName = Validate.notNull(userName);
    this.vin = Validate.notNull(vin);
  }


  @Override
  public final String getPath()
  {
    // For user u1 and VIN V1 this yields /registeredUsers/u1/vehicles/V1/images.
    return "/registeredUsers/" + this.userName + "/vehicles/" + this.vin + "/images";
  }


  @Override
  public final String getServiceName()
  {
    return "DELETE@/registeredUsers/{userName}/vehicles/{vin}/images";
  }

  @Override
  public final EmptyHolder parseResponse(BackendReply reply) throws BackendCommException
  {
    // Every successful reply maps to the shared empty result, because this call returns nothing to
    // read.
    return EmptyHolder.INSTANCE;
  }


  @Override
  public final Optional<String> getObdAdapterId()
  {
    return Optionals.absent();
  }

}
