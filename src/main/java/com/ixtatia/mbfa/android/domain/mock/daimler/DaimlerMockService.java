/*
 * Implements the vehicle API with canned data, routing each endpoint to its own source. Vehicle
 * status goes through MockResponder's respond and fetch. Service status uses parseList because its
 * body is a JSON array, so the success-or-error branch is written out here. Preferred dealer uses
 * static builders and the separate static enabled flag of PreferredDealerMocks. The vin or fin
 * argument never affects the result.
 */
package com.ixtatia.mbfa.android.domain.mock.daimler;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.backend.client.daimler.VehicleApi;
import com.ixtatia.mbfa.android.domain.backend.daimler.PreferredDealerDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.ServiceStatusDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.VehicleStatusDTO;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.http.Path;
import retrofit.http.Query;

public final class DaimlerMockService implements VehicleApi {

    private final VehicleStatusMock vehicleStatusMock;
    /**
     * PreferredDealerMocks has only static members; this instance is just a way to reach them.
     */
    private final PreferredDealerMocks preferredDealerMock = new PreferredDealerMocks();
    private final ServiceStatusMock serviceStatusMock;

    public  DaimlerMockService(Context context) {
        this.vehicleStatusMock = new VehicleStatusMock(context);
        this.serviceStatusMock = new ServiceStatusMock(context);
    }

    @Override
    public void getServiceStatus(@Path("FIN") String vin, Callback<List<ServiceStatusDTO>> cb) {
        // ServiceStatusMock's isEnabled always returns true, so only the success branch runs.
        ServiceStatusMock mock = serviceStatusMock;
        if(mock.isEnabled()) {
            // parseList is used instead of respond because respond parses a single object and this
            // body is an array.
            cb.success(mock.parseList(ServiceStatusDTO.class), mock.buildSuccessResponse());
        } else {
            cb.failure(mock.buildError());
        }
    }

    @Override
    public List<ServiceStatusDTO> getServiceStatus(@Path("FIN") String vin) throws RetrofitError {
        ServiceStatusMock mock = serviceStatusMock;
        if(mock.isEnabled()) {
            return mock.parseList(ServiceStatusDTO.class);
        } else {
            throw mock.buildError();
        }
    }

    @Override
    public void getVehicleStatus(@Query("FIN") String fin, Callback<VehicleStatusDTO> cb) {
        vehicleStatusMock.respond(cb, VehicleStatusDTO.class);
    }

    @Override
    public VehicleStatusDTO getVehicleStatus(@Query("FIN") String fin) throws RetrofitError {
        return vehicleStatusMock.fetch(VehicleStatusDTO.class);
    }

    @Override
    public void getPreferredDealer(@Path("FIN") String vin, Callback<PreferredDealerDTO> cb) {
        // This reads PreferredDealerMocks.enabled, not MockResponder.enabled, so the two switches
        // act independently.
        if(preferredDealerMock.enabled) {
            cb.success(preferredDealerMock.buildPreferredDealer(), preferredDealerMock.buildPreferredDealerResponse());
        } else {
            cb.failure(preferredDealerMock.buildPreferredDealerError());
        }
    }

    @Override
    public PreferredDealerDTO getPreferredDealer(@Path("FIN") String vin) throws RetrofitError {
        if(preferredDealerMock.enabled) {
            return preferredDealerMock.buildPreferredDealer();
        } else {
            throw preferredDealerMock.buildPreferredDealerError();
        }
    }
}
