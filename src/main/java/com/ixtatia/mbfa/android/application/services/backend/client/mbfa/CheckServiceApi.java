package com.ixtatia.mbfa.android.application.services.backend.client.mbfa;

import com.ixtatia.mbfa.android.domain.backend.mbfa.CheckServiceDTO;
import com.ixtatia.mbfa.android.domain.backend.mbfa.ConfirmActivationDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Direct access to the remote REST API for checking the service and confirming the activation of a vehicle.
 * 
 */
public interface CheckServiceApi {

    /**
     * The VIN is sent as a query parameter. The blocking form throws RetrofitError on failure.
     */
    @GET("/initiation/checkService")
    CheckServiceDTO checkService(@Query("vin") String vin) throws RetrofitError;

    @GET("/initiation/checkService")
    void checkService(@Query("vin") String vin, Callback<CheckServiceDTO> callback);

    /**
     * This endpoint has only an asynchronous form. Both the VIN and the adapter id go in the query
     * string.
     */
    @GET("/initiation/confirmActivation")
    void confirmActivation(@Query("vin") String vin, @Query("adapterID") String obdAdapterId,
            Callback<ConfirmActivationDTO> callback);

}
