/*
 * Fetches diagnosis data for the active vehicle in the background and pushes it into a
 * RecyclerView adapter through two injected updaters. The active vehicle is read once in the
 * constructor, and call() runs off the UI thread, asking the diagnosis service for data by VIN.
 * onSuccess then feeds the diagnosis updater with the vehicle's data ids, the result and the fuel
 * reserve flag, and feeds the header updater with the connection state, the result timestamp and
 * the display name. It calls setData before buildItems on each updater, and both build into the
 * same adapter.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.diagnosis.VehicleStateUtils;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.vehicle.updater.ValueUpdater;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

import java.util.Date;

import roboguice.util.RoboAsyncTask;

public final class FetchDiagnosisDataTask extends RoboAsyncTask<DiagnosisResult> {

    @Inject
    private DiagnosisService diagnosisService;
    @Inject
    private VehicleService vehicleService;
    @Inject
    @Named("DiagnosisValueUpdater")
    private ValueUpdater diagnosisUpdater;
    @Inject
    @Named("HeaderValueUpdater")
    private ValueUpdater headerUpdater;
    private final RecyclerView.Adapter adapter;
    private final VehicleVO vehicle;

    protected FetchDiagnosisDataTask(final Context context, final RecyclerView.Adapter adapter) {
        super(context);
        this.adapter = adapter;
        // This reads an injected field, so it must stay after super(context), which injects the
        // fields. The vehicle is captured here, so a later change of the active vehicle does not
        // affect a task already created.
        vehicle = vehicleService.getActiveVehicle();
    }

    @Override
    public DiagnosisResult call() throws Exception {
        // With no active vehicle nothing is fetched, and the null result makes onSuccess return
        // before touching the updaters.
        if (vehicle == null) {
            return null;
        }

        final String vin = vehicle.vin;
        new StringBuilder("FetchBackendDataTask: call# fetch diagnosis data for vin=").append(vin);

        return diagnosisService.fetchDiagnosisData(vin);
    }

    @Override
    protected void onSuccess(final DiagnosisResult vehicleDiagnosisData) throws Exception {
        super.onSuccess(vehicleDiagnosisData);

        // A null result comes from a missing vehicle or from the service, and the adapter is left
        // unchanged in that case.
        if (vehicleDiagnosisData == null) {
            new StringBuilder("FetchBackendDataTask: onSuccess# no data retrieved for vehicle=").append(vehicle);
            return;
        }

        // The reserve flag is derived from the fetched result and only reaches the diagnosis
        // updater, not the header.
        final boolean isReserveOn = VehicleStateUtils.isFuelReserveActive(vehicleDiagnosisData);
        new StringBuilder("FetchBackendDataTask: onSuccess# update diagnosis data vin=").append(vehicle.vin)
                .append(", isReserveOn=").append(isReserveOn).append(", vehicleDiagnosisData=").append(vehicleDiagnosisData);
        // update diagnosis data
        diagnosisUpdater.setData(vehicleService.getDataIds(), vehicleDiagnosisData, isReserveOn);
        diagnosisUpdater.buildItems(adapter);

        // update header
        final boolean connected = diagnosisService.isConnected() && diagnosisService.isConnectedVehicle(vehicle);
        // The header shows the result's own timestamp as the last diagnosis date, not the time the
        // fetch ran.
        final Date lastDiagnosisDate = vehicleDiagnosisData.getTimestamp();
        new StringBuilder("FetchBackendDataTask: onSuccess# update header data vin=").append(vehicle.vin)
                .append(", isReserveOn=").append(isReserveOn).append(", lastDiagnosisDate=").append(lastDiagnosisDate)
                .append(", displayName=").append(vehicle.getDisplayName());
        headerUpdater.setData(connected, lastDiagnosisDate, vehicle.getDisplayName());
        headerUpdater.buildItems(adapter);
    }

    @Override
    protected void onException(final Exception e) throws RuntimeException {
        super.onException(e);
    }
}
