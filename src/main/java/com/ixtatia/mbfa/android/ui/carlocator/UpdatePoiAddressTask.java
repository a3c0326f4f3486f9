package com.ixtatia.mbfa.android.ui.carlocator;

import android.content.Context;
import android.location.Location;

import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.common.address.AddressVO;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;

import javax.inject.Inject;

import roboguice.util.RoboAsyncTask;

/**
 * AsyncTask is used to fetch the address of a location.
 * 
 */
final class UpdatePoiAddressTask extends RoboAsyncTask {

    /**
     * Log identifier.
     */
    private static String LOG_TAG = "UpdatePoiAddressTask: ";

    @Inject
    private CarlocatorService carlocatorService;

    /**
     * -1 means unset. Only ids greater than 0 lead to an update.
     */
    private long poiId = -1;

    private Location location;

    /**
     * Create a new instance of {@link #UpdatePoiAddressTask(Context, long, Location)}.
     * 
     * @param context the current context reference.
     * @param poiId the PoiModel to be used to update the address with
     * @param location the location instance with longitude and latitude coordinates set.
     */
    protected UpdatePoiAddressTask(final Context context, final long poiId, final Location location) {
        super(context);
        this.poiId = poiId;

        this.location = location;
    }

    /**
     * Runs off the UI thread. location must be non-null.
     */
    @Override
    public Object call() throws Exception {
        new StringBuilder().append(LOG_TAG).append("start retrieve Address");
        AddressVO addresses = LocationUtils.fetchAddress(getContext(), location.getLatitude(), location.getLongitude());
        return addresses;
    }

    @Override
    protected void onSuccess(final Object t) throws Exception {
        AddressVO address = (AddressVO) t;
        super.onSuccess(address);
        new StringBuilder().append(LOG_TAG).append("retrieve Address was successful.");

        // A null address or an id of 0 or less leaves the POI unchanged.
        if (address != null && poiId > 0) {

            // The POI may have been deleted while the address was being fetched.
            final PoiVO poi = carlocatorService.getPoi(poiId);

            if (poi != null) {
                final String city = address.city;
                final String streetAddress = LocationUtils.joinWithSpace(address.street, address.streetNumber);
                final String zipcode = address.postCode;

                new StringBuilder().append(LOG_TAG).append("Update PoiModel with address.");
                // update to POI
                carlocatorService.updatePoiAddress(poiId, streetAddress, zipcode, city);
            }

        } else {
            new StringBuilder().append(LOG_TAG).append("AddressVO is null or poiId is 0. Abort updating PoiModel");
        }
    }

    /**
     * A failed lookup is only logged. The POI keeps its position without an address.
     */
    @Override
    protected void onException(final Exception e) throws RuntimeException {
        super.onException(e);

        // Address could not be retrieved.
        new StringBuilder().append(LOG_TAG).append("Exception while retrieving address");
    }

}
