package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.user.ObdAdapterData;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;

/**
 * OBD adapter service.
 */
public interface ObdAdapterApi
{
  /**
   * Get OBD adapter data.
   *
   * @param tenantId
   *          Tenant Id.
   * @param obdAdapterId
   *          OBD adapter id.
   * @return OBD adapter data.
   */
  @GET("/tenants/{tenantId}/obdAdapters/{obdAdapterId}")
  @Headers({
    "ACCEPT: application/json", "CONTENT-TYPE: application/json"
  })
  ObdAdapterData get(
    @Path("tenantId") String tenantId,
    @Path("obdAdapterId") String obdAdapterId);

}
