/*
 * Implements the service check API without a network by passing each call to one of two canned
 * responders. Callers get the same callback or thrown-error behaviour as from a real client. The
 * result does not depend on the vin or adapter id passed. Success or failure is decided only by
 * each responder's enabled check.
 */
package com.ixtatia.mbfa.android.domain.mock.activation;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.backend.client.mbfa.CheckServiceApi;
import com.ixtatia.mbfa.android.domain.backend.mbfa.CheckServiceDTO;
import com.ixtatia.mbfa.android.domain.backend.mbfa.ConfirmActivationDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.http.Query;

public final class MockActivationService implements CheckServiceApi {

    private final CheckServiceMock checkServiceMock;
    private final ConfirmActivationMock confirmActivationMock;

    public MockActivationService(Context context) {
        checkServiceMock = new CheckServiceMock(context);
        confirmActivationMock = new ConfirmActivationMock(context);
    }

    @Override
    public void checkService(@Query("vin") String vin, Callback<CheckServiceDTO> cb) {
        checkServiceMock.respond(cb, CheckServiceDTO.class);
    }

    @Override
    public CheckServiceDTO checkService(@Query("vin") String vin) throws RetrofitError {
        // This is the synchronous variant: it returns the parsed body, or throws the built
        // RetrofitError, instead of calling a callback.
        return checkServiceMock.fetch(CheckServiceDTO.class);
    }

    @Override
    public void confirmActivation(@Query("vin") String vin, @Query("adapterID") String adapterId, Callback<ConfirmActivationDTO> cb) {
        confirmActivationMock.respond(cb, ConfirmActivationDTO.class);
    }

}
