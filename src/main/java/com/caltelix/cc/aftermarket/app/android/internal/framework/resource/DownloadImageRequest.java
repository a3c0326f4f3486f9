/*
 * Describes a GET of an image at a path chosen by the caller, asks for an octet stream and wraps
 * the reply as ImageData. The path is used unchanged, the body is always empty and no OBD adapter
 * ID is attached.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.HttpMethod;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optionals;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendReply;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendRequest;

import java.io.IOException;

public final class DownloadImageRequest implements BackendRequest
{
  /** Resource path. */
  private final String imagePath;


  public DownloadImageRequest(String imagePath)
  {
    this.imagePath = imagePath;
  }


  @Override
  public final String getServiceName()
  {
    // The label is the same for every image path, because the path is not a fixed template.
    return "GET@/";
  }


  @Override
  public final byte[] getBody() throws IOException
  {
    return EMPTY_BODY;
  }


  @Override
  public final HttpMethod httpMethod()
  {
    return HttpMethod.GET;
  }


  @Override
  public final String getPath()
  {
    return this.imagePath;
  }


  @Override
  public final String getContentType()
  {
    return "application/json";
  }


  @Override
  public final String getAcceptType()
  {
    return "application/octet-stream";
  }


  @Override
  public final Object parseResponse(BackendReply reply) throws BackendCommException
  {
    ImageData result;
    // Raw bytes take precedence. A reply that carries only JSON is converted from its text, and a
    // reply with neither is reported as a JSON decoding problem.
    if (reply.rawBody != null)
    {
      result = new ImageData(reply.rawBody);
    }
    else if (reply.json != null && reply.rawBody == null)
    {
      // Turns the reply text into bytes through the ImageData string constructor.
      result = new ImageData(reply.text);
    }
    else
    {
      throw new BackendCommException("Invalid response, null", Problem.FW_CORE_BE_CLI_JSON_DECODING_ERROR);
    }
    return result;
  }


  @Override
  public final Optional<String> getObdAdapterId()
  {
    return Optionals.absent();
  }

}
