/*
 * Declares the Retrofit endpoints for a vehicle's preferred dealer, service status and overall
 * status. Each vehicle identifier fills the {FIN} path segment. Every endpoint is declared twice.
 * The Callback form returns at once and reports its result through the callback. The return-value
 * form blocks the calling thread and throws RetrofitError on failure, so it must not run on the
 * main thread.
 */
package com.ixtatia.mbfa.android.application.services.backend.client.daimler;

import com.ixtatia.mbfa.android.domain.backend.daimler.PreferredDealerDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.ServiceStatusDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.VehicleStatusDTO;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Direct access to the remote REST API for vehicle informations (status, dealer, ...)
 * 
 */
public interface VehicleApi {

    /**
     * Both getPreferredDealer forms map to the same URL and differ only in whether the call is
     * asynchronous.
     */
    @GET("/mm-rest/v1/vehicles/{FIN}/dealers")
    void getPreferredDealer(@Path("FIN") String vin, Callback<PreferredDealerDTO> callback);

    @GET("/mm-rest/v1/vehicles/{FIN}/dealers")
    PreferredDealerDTO getPreferredDealer(@Path("FIN") String vin) throws RetrofitError;

    @GET("/mm-rest/v1/vehicles/{FIN}/services")
    void getServiceStatus(@Path("FIN") String vin, Callback<List<ServiceStatusDTO>> callback);

    @GET("/mm-rest/v1/vehicles/{FIN}/services")
    List<ServiceStatusDTO> getServiceStatus(@Path("FIN") String vin) throws RetrofitError;

    @GET("/mm-rest/v1/vehicles/{FIN}")
    void getVehicleStatus(@Path("FIN") String vin, Callback<VehicleStatusDTO> callback);

    @GET("/mm-rest/v1/vehicles/{FIN}")
    VehicleStatusDTO getVehicleStatus(@Path("FIN") String vin) throws RetrofitError;

}
