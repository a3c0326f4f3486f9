/*
 * Reads OBD adapter data for the tenant of its connection config through a Retrofit-built
 * ObdAdapterApi. The API proxy is created on first use and then reused. A Retrofit error is mapped
 * to a BackendCommException, reported to the error callback with the adapter ID and then rethrown.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.user.ObdAdapterData;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.ErrorCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.EndpointFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest.RetrofitErrorMapper;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

public final class ObdAdapterServiceImpl implements ObdAdapterService
{
  /** Slf4J log. */
  private static final Logger log = LoggerFactory.getLogger("carla-fw-backend----");

  /** OBD adapter service client. */
  private ObdAdapterApi api;

  /** Error callback. */
  private final ErrorCallback config;

  /** Connection config. */
  private final ConnectionConfig backendClient;

  /** Service converter. */
  private final EndpointFactory serviceConverter;


  /**
   * Internal use only!!! Constructor.
   *
   * @param backendClient
   *          Connection
   * @param serviceConverter
   *          Converter
   * @param errorCallback
   *          Error callback
   */
  public ObdAdapterServiceImpl(final ConnectionConfig backendClient, final EndpointFactory serviceConverter, final ErrorCallback errorCallback)
  {
    this.config = errorCallback;
    this.serviceConverter = serviceConverter;
    this.backendClient = backendClient;
  }


  @Override
  public final ObdAdapterData readObdAdapterData2(final String obdAdapterId) throws BackendCommException
  {
    ObdAdapterData result = null;

    // A null ID throws NullPointerException and an empty one throws IllegalArgumentException. Both
    // happen before the try block, so the error callback is never told.
    Validate.notEmpty(obdAdapterId);
    log.debug("ENTER ObdAdapterDataService#readObdAdapterData(" + obdAdapterId + ")");
    try
    {
      // The tenant ID is read from the connection config on every call, not cached.
      final String tenantId = this.backendClient.getTenantId();

      result = getApi().get(tenantId, obdAdapterId);

      log.debug("LEAVE ObdAdapterDataService#readObdAdapterData=" + result);
    }
    catch (RetrofitError retrofitError)
    {
      log.warn("ObdAdapterDataService#readObdAdapterData caught RetrofitError " + retrofitError.getMessage(), retrofitError);
      // The fixed label names the failed service in the mapped exception.
      final BackendCommException backendCommException = RetrofitErrorMapper.toBackendCommException(retrofitError, "GET@/tenants/{tenantId}/obdAdapters/{obdAdapterId}");
      // The callback runs before the rethrow, so callers see the exception only after it has been
      // reported.
      config.handleError(backendCommException, obdAdapterId);
      throw backendCommException;
    }
    return result;
  }


  private ObdAdapterApi getApi() {
	  // Locking on this instance lets concurrent first calls build the proxy only once; later
	  // calls still take the lock but only read the field.
	  synchronized (this) {
		if (api==null) {
			api = this.serviceConverter.createEndpoint(this.backendClient).create(ObdAdapterApi.class);
		}
		return api;
	  }
  }

}
