/*
 * Uploads raw image bytes for one vehicle of a registered user with a PUT. The bytes are sent
 * unchanged as the body under the given MIME type, and a JSON reply is expected. parseImageLink
 * reads the imageLink string from the JSON object in the reply and wraps it in an ImageLink.
 * Decoding problems become a BackendCommException.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.HttpMethod;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optionals;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendReply;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendRequest;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.JsonContainer;

import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PUT request to upload a vehicle image.
 */
public final class UploadVehicleImageRequest implements BackendRequest
{
  /** Slf4J log. */
  private static final Logger log = LoggerFactory.getLogger("carla-fw-user-------");

  /** Image data as octets. */
  private final byte[] imageData;

  /** Image MIME type. */
  private final String mimeType;

  /** User name. */
  private final String userName;

  /** VIN. */
  private final String vin;


  public UploadVehicleImageRequest(final String userName, final String vin, final byte[] imageData, final String mimeType)
  {
    // Validation runs in field order. A null image or MIME type throws before the MIME check, and
    // a null VIN or user name throws after it.
    this.imageData = Validate.notNull(imageData);
    this.mimeType = Validate.notNull(mimeType);

    /*
     * Typical values: "image/jpeg", "image/png" We simply issue a warning if an "unusual"
     * MIME type was provided, but do not treat it as an error.
     */
    if (!mimeType.equalsIgnoreCase("image/jpeg") && !mimeType.equalsIgnoreCase("image/png"))
    {
      log.warn("Unusual image MIME type {}", mimeType);
    }

    this.vin = Validate.notNull(vin);
    this.userName = Validate.notNull(userName);
  }


  @Override
  public final Object parseResponse(final BackendReply reply) throws BackendCommException
  {
    return parseImageLink(reply);
  }


  private static ImageLink parseImageLink(final BackendReply reply) throws BackendCommException
  {
    ImageLink result = null;

    // If we got a JSON response, extract the image link from it
    reply.requireJson();
    final JsonContainer json = reply.json;
    // A JSON reply without an object fails here with a decoding problem, before getJsonObject is
    // called.
    if (json.jsonObject == null)
    {
      throw new BackendCommException("Expected JSON Object", Problem.FW_CORE_BE_CLI_JSON_DECODING_ERROR);
    }

    final JSONObject object = json.getJsonObject();

    try
    {
      // getString throws JSONException when imageLink is absent, and the handler below rewraps it
      // with the cause kept.
      final String link = object.getString("imageLink");
      result = new ImageLink(link);
    }
    catch (JSONException exception)
    {
      throw new BackendCommException("Could not decode json", exception, Problem.FW_CORE_BE_CLI_JSON_DECODING_ERROR);
    }

    return result;
  }


  @Override
  public final String getPath()
  {
    // For user u1 and VIN V1 this is /registeredUsers/u1/vehicles/V1/images, the same path the
    // image delete request uses.
    return "/registeredUsers/" + this.userName + "/vehicles/" + this.vin + "/images";
  }


  @Override
  public final String getServiceName()
  {
    return "PUT@/registeredUsers/{userName}/vehicles/{vin}/images";
  }


  @Override
  public final HttpMethod httpMethod()
  {
    return HttpMethod.PUT;
  }


  @Override
  public final byte[] getBody() throws IOException
  {
    // Returns the array passed to the constructor without copying, so later changes the caller
    // makes to that array show up in the body.
    return this.imageData;
  }


  @Override
  public final String getContentType()
  {
    return this.mimeType;
  }


  @Override
  public final String getAcceptType()
  {
    return "application/json";
  }


  @Override
  public final Optional<String> getObdAdapterId()
  {
    return Optionals.absent();
  }

}
