/*
 * Resolves a postal address for a refuel entry in the background from a latitude/longitude pair
 * and writes its city and street line into the stored refuel. call() rejects coordinates that
 * LocationUtils.isInvalidCoordinate flags, and otherwise fetches the address. RoboAsyncTask then
 * hands the returned address to onSuccess, or the thrown exception to onException. On success the
 * refuel is reloaded by id, updated and announced with a refuel notification. On failure the
 * notification is still shown for the refuel as it is stored.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import android.content.Context;
import android.location.Location;

import com.ixtatia.mbfa.android.application.services.refuel.RefuelService;
import com.ixtatia.mbfa.android.domain.common.address.AddressVO;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;

import javax.inject.Inject;

import roboguice.util.RoboAsyncTask;

final class UpdateRefuelAddressTask extends RoboAsyncTask {


    // #############################################################################################
    // PRIVATE VARIABLES

    private long refuelId = -1;
    private double latitude;
    private double longitude;

    @Inject
    private RefuelService refuelService;


    // #############################################################################################
    // CONSTRUCTORS

    protected UpdateRefuelAddressTask(Context context, long refuelId, double latitude, double longitude) {
        super(context);
        this.refuelId = refuelId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected UpdateRefuelAddressTask(Context context, long refuelId, Location lastLocation) {
        super(context);
        this.refuelId = refuelId;
        // A null location gives 0 for both coordinates; call() then checks that pair with
        // LocationUtils.isInvalidCoordinate before any lookup.
        this.latitude = lastLocation != null ? lastLocation.getLatitude() : 0;
        this.longitude = lastLocation != null ? lastLocation.getLongitude() : 0;
    }


    // #############################################################################################
    // OVERRIDDEN / INHERITED METHODS

    @Override
    public Object call() throws Exception {
        // Throwing here sends the task to onException instead of onSuccess, so no address lookup
        // runs for these coordinates.
        if (LocationUtils.isInvalidCoordinate(latitude, longitude)) {
            throw new IllegalArgumentException("no location found for refuel with id=" + refuelId);
        }
        return LocationUtils.fetchAddress(getContext(), latitude, longitude);
    }

    @Override
    protected void onSuccess(Object addressObject) throws Exception {
        AddressVO address = (AddressVO)addressObject;
        super.onSuccess(address);
        // A null address, or an id of zero or below, skips the update entirely, so the refuel is
        // neither written nor notified.
        if (address != null && refuelId > 0) {
            RefuelVO refuelVO = refuelService.getRefuelById(refuelId);
            if (refuelVO == null) {
                // message is built but not written anywhere
                new StringBuilder().append("UpdateRefuelAddressTask: refuelVO with id=").append(refuelId).append(" is null. skip!");
            } else {
                refuelVO.city = address.city;
                // Street and number are joined into one address line by
                // LocationUtils.joinWithSpace; only city and this line are copied from the
                // address.
                refuelVO.addressLine = LocationUtils.joinWithSpace(address.street, address.streetNumber);
                // The notification is given the same updated object that was just saved.
                refuelService.updateRefuel(refuelVO);
                refuelService.showRefuelNotification(refuelVO);
            }
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        RefuelVO refuelVO = refuelService.getRefuelById(refuelId);
        refuelService.showRefuelNotification(refuelVO);
    }
    

}
