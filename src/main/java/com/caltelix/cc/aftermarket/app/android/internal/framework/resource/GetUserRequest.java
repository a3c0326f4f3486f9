/*
 * Fetches a registered user by name and turns the JSON reply into a UserGroup wrapped in a
 * UserResult. parseUser requires a JSON reply and deserializes it into UserDto with its VehicleDto
 * list. It then checks the mandatory fields and copies the values into a UserGroup, an Address and
 * one ExtendedPersonName per vehicle. An IOException during deserialization becomes a
 * BackendCommException with a JSON decoding problem.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.user.Address;
import com.caltelix.cc.aftermarket.app.android.framework.user.AddressBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.user.ExtendedPersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.UserGroup;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optionals;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendReply;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.GetRequest;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.JsonSerializer;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GetUserRequest extends GetRequest
{
  /** Slf4J log. */
  private static final Logger log = LoggerFactory.getLogger("carla-fw-user-------");

  /** User name. */
  private final String userName;


  public GetUserRequest(String userName)
  {
    this.userName = userName;
  }


  @Override
  public final String getPath()
  {
    // For user u1 the path is /registeredUsers/u1.
    return "/registeredUsers/" + this.userName;
  }


  @Override
  public final Object parseResponse(BackendReply reply) throws BackendCommException
  {
    return parseUser(reply);
  }


  private static UserResult parseUser(BackendReply reply) throws BackendCommException
  {
    UserGroup user;

    // Applies the reply's JSON requirement before reply.text is handed to the deserializer.
    reply.requireJson();

    try
    {
      final UserDto userDto = JsonSerializer.fromJson(reply.text, UserDto.class);

      // mandatory mappings
      Validate.notNull(userDto.tenantId);
      // Validate.notNull throws NullPointerException, which the IOException handler below does not
      // catch. A missing tenant ID, vehicle list, VIN or OBD adapter ID therefore escapes as a
      // runtime exception, not as a BackendCommException.
      Validate.notNull(userDto.vehicles);

      // every vehicle needs a VIN and an OBD adapter ID
      for (VehicleDto vehicleDto : userDto.vehicles)
      {
        // Every vehicle is checked in this first loop before any UserGroup is built, so one bad
        // vehicle leaves no partial result behind.
        Validate.notNull(vehicleDto.vin);
        Validate.notNull(vehicleDto.obdAdapterId);
      }

      // group
      user = new UserGroup();
      user.groupId = userDto.tenantId;
      // The group name is taken from the phone field.
      user.groupName = userDto.phone;

      // address
      final AddressBuilder addressBuilder = Address.builder();
      // Street, city and zip code take the salutation, first name and last name, in that order.
      addressBuilder.street = userDto.salutation;
      addressBuilder.city = userDto.firstName;
      addressBuilder.zipCode = userDto.lastName;
      user.settings = addressBuilder.build();

      // vehicles
      for (VehicleDto vehicleDto : userDto.vehicles)
      {
        final ExtendedPersonName personName = new ExtendedPersonName();
        personName.firstName = vehicleDto.vin;
        // A value of 0 means no date and becomes null. Any other value is read as milliseconds
        // since the epoch, so 86400000 becomes one day past the epoch.
        personName.birthDate = vehicleDto.generalInspectionDate == 0L ? null : new Date(vehicleDto.generalInspectionDate);
        personName.email = vehicleDto.imageLink;
        personName.middleName = vehicleDto.licencePlateNumber;
        // The OBD adapter ID goes into lastName and the VIN into firstName; PutVehicleRequest
        // later reads firstName back as the VIN for its path.
        personName.lastName = vehicleDto.obdAdapterId;
        personName.postalCode = vehicleDto.insuranceEmail;
        personName.region = vehicleDto.insuranceHolder;
        personName.country = vehicleDto.insuranceName;
        personName.street = vehicleDto.insurancePolicyNumber;
        personName.title = vehicleDto.outletId;
        personName.phone = vehicleDto.vehicleName;

        // Members are appended in the order the vehicles appear in the reply.
        user.members.add(personName);
      }
    }
    catch (IOException jsonException)
    {
      log.error("Error on deserializing login response: {}", jsonException);
      // Only an IOException from the deserializer is mapped here, and the original exception is
      // kept as the cause.
      throw new BackendCommException("JSON deserialization error", jsonException, Problem.FW_CORE_BE_CLI_JSON_DECODING_ERROR);
    }
    log.info("Sucessfully deserialized login response");

    return new UserResult(user);
  }


  @Override
  public final String getServiceName()
  {
    return "GET@/registeredUsers/{userName}";
  }


  @Override
  public final Optional<String> getObdAdapterId()
  {
    return Optionals.absent();
  }
}
