package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.common.address.AddressVO;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

/**
 * Retrieve the address for a new POI position and update the POI shown in the car locator UI with the coordinates
 * and the found address.
 */
public final class UpdatePoiUiTask extends RoboAsyncTask {

    /**
     * Log identifier.
     */
    private static String LOG_TAG = "UpdatePoiUiTask: ";

    /** Vehicle Service */
    @Inject
    private VehicleService vehicleService;

    /** Car locator UI. */
    private final WeakReference<CarlocatorFragment> viewRef;

    /** Latest MapModel center position; */
    private final LatLng latLng;

    /** The POI to be updated. */
    private PoiVO poi;

    /**
     * The fragment is weakly referenced so this task does not keep a closed fragment alive. The
     * fragment must be attached for getActivity().
     */
    public UpdatePoiUiTask(final CarlocatorFragment view, final PoiVO poi, final LatLng latLng) {
        super(view.getActivity());
        viewRef = new WeakReference<CarlocatorFragment>(view);
        this.poi = poi;
        this.latLng = latLng;
    }

    @Override
    public Object call() throws Exception {
        new StringBuilder().append(LOG_TAG).append("start retrieve Address");
        AddressVO address = LocationUtils.fetchAddress(getContext(), latLng.latitude, latLng.longitude);
        return address;
    }

    @Override
    protected void onSuccess(final Object t) throws Exception {
        AddressVO addr = (AddressVO) t;
        super.onSuccess(addr);
        new StringBuilder().append(LOG_TAG).append("retrieve Address was successful.");

        updatePoi(addr);
    }

    @Override
    protected void onPreExecute() throws Exception {
        super.onPreExecute();

        // A null POI is rejected before the address fetch starts.
        if (poi == null) {
            throw new IllegalArgumentException("current poi is null!");
        }

        CarlocatorFragment view = viewRef.get();

        if (view != null) {
            view.localization = CarlocatorUIState.Localization.PROGRESS;
            view.sendDelayedMessage(0L, "doLocationItemUpdate");
        }

    }

    /**
     * The new coordinates are applied even when geocoding fails, and the old address is cleared.
     */
    @Override
    protected void onException(final Exception e) throws RuntimeException {
        super.onException(e);

        // Address could not be retrieved, but we still have to save the update
        // on POI coordinates.
        new StringBuilder().append(LOG_TAG).append("error retrieving address!");
        updatePoi(null);
    }

    /**
     * Update POI with coordinates and found address.
     *
     * @param addr the address to be assigned to POI.
     */
    private void updatePoi(final AddressVO addr) {
        // Changes the given PoiVO in place. This task writes nothing to storage.
        if (poi != null) {
            // update latitude and long!
            poi.latitude = latLng.latitude;
            poi.longitude = latLng.longitude;

            // If we get no address, delete the old one:
            if (addr != null) {
                poi.addressLine = LocationUtils.joinWithSpace(addr.street, addr.streetNumber);
                poi.postalCode = addr.postCode;
                poi.city = addr.city;
            } else {
                poi.addressLine = null;
                poi.city = null;
                poi.postalCode = null;
            }

            // show the current poi on the mapmodel:
            CarlocatorFragment view = viewRef.get();
            // If the fragment is gone, the POI object is still updated but nothing is shown.
            if (view != null) {
                view.poi = poi;
                view.localization = CarlocatorUIState.Localization.UPDATE;
                view.sendDelayedMessage(0L, "doLocationItemUpdate");
            }
        }
    }
}
