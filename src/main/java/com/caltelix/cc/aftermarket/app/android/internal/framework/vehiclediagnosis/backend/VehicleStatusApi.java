/*
 * Declares the Retrofit endpoints that upload and fetch a vehicle's diagnosis status for a tenant;
 * both share one path keyed by tenant ID and VIN.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ErrorResponse;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface VehicleStatusApi {

  /**
   * Synchronous Retrofit methods: each call blocks the calling thread and returns the deserialized
   * response body.
   */
  @POST("/v2/tenants/{tenantId}/vehicles/{effectiveVin}/status")
  @Headers({ "ACCEPT: application/json", "CONTENT-TYPE: application/json" })
  ErrorResponse post(@Path("tenantId") String tenantId,
      @Path("effectiveVin") String effectiveVin, @Body VehicleDiagnosis vehicleDiagnosis);

  @GET("/v2/tenants/{tenantId}/vehicles/{effectiveVin}/status")
  @Headers({ "ACCEPT: application/json", "CONTENT-TYPE: application/json" })
  VehicleDiagnosis[] get(@Path("tenantId") String tenantId,
      @Path("effectiveVin") String effectiveVin,
      @Query("filter") String filter);
}
