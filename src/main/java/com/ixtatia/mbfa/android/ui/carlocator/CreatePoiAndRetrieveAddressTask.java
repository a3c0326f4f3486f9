package com.ixtatia.mbfa.android.ui.carlocator;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.common.address.AddressVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;

import java.util.Date;

import javax.inject.Inject;

import roboguice.util.RoboAsyncTask;

/**
 * Retrieve the address for the given coordinates and create a new PoiModel into the database if the active vehicle
 * has none yet.
 */
final class CreatePoiAndRetrieveAddressTask extends RoboAsyncTask {

    /**
     * Log identifier.
     */
    private static String LOG_TAG = "CreatePoiAndRetrieveAddressUiTask: ";

    /** Vehicle Service */
    @Inject
    private VehicleService vehicleService;

    /** PoiModel Service */
    @Inject
    private CarlocatorService carlocatorService;

    /** {@link EventCodeModel} Service */
    @Inject
    private EventCodeModel eventService;

    /** Car locator UI. */
    private CarlocatorFragment listener;

    /** Latest latitude to create a new PoiModel with. */
    private double latitude;

    /** Latest longitude to create a new PoiModel with. */
    private double longitude;

    /** POI, if already created. */
    private PoiVO poi;

    /**
     * Create a new instance of {@link CreatePoiAndRetrieveAddressTask}.
     * 
     * @param context the current context reference.
     * @param listener the {@link CarlocatorFragment} instance.
     * @param latitude the PoiModel latitude to be used to create a new PoiModel with.
     * @param longitude the PoiModel longitude to be used to create a new PoiModel with.
     */
    protected CreatePoiAndRetrieveAddressTask(final Context context, final CarlocatorFragment listener, final double latitude,
            final double longitude) {
        super(context);
        this.listener = listener;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * call() runs off the UI thread. The fragment's state is set here and then shown through
     * sendDelayedMessage.
     */
    @Override
    public Object call() throws Exception {
        new StringBuilder().append(LOG_TAG).append("start");
        AddressVO address = null;

        listener.localization = CarlocatorUIState.Localization.PROGRESS;
        listener.sendDelayedMessage(0L, "doLocationItemUpdate");

        VehicleVO activeVehicle = vehicleService.getActiveVehicle();

        // With no vehicle, null is returned. onSuccess then stops early, because poi is still
        // null.
        if (activeVehicle == null) {
            listener.localization = CarlocatorUIState.Localization.NO_POI;
            listener.sendDelayedMessage(0L, "doLocationItemUpdate");
            new StringBuilder().append(LOG_TAG).append("Abort poi creation, no vehicle available!");
            return address;
        }

        // An existing POI with valid coordinates keeps its own position, and its address is looked
        // up instead of the one for the passed coordinates.
        poi = carlocatorService.getFirstPoiForVin(vehicleService.getActiveVehicle().vin);

        if (poi == null || LocationUtils.isInvalidCoordinate(poi.latitude, poi.longitude)) {
            address = LocationUtils.fetchAddress(getContext(), latitude, longitude);
        } else {
            address = LocationUtils.fetchAddress(getContext(), poi.latitude, poi.longitude);
        }
        return address;
    }

    @Override
    protected void onSuccess(final Object t) throws Exception {
        AddressVO addr = (AddressVO) t;
        super.onSuccess(addr);
        new StringBuilder().append(LOG_TAG).append("was successful.");

        // Stops only when there is neither a POI nor an active vehicle.
        if (poi == null && vehicleService.getActiveVehicle() == null) {
            return;
        }

        // If we don't have a poi yet, create now:
        if (poi == null) {
            createPoi(addr);
            // Re-read after insertion so that poi.id comes from storage.
            poi = carlocatorService.getFirstPoiForVin(vehicleService.getActiveVehicle().vin);
        }

        // If the found poi has not a valid coordinate, update it:
        if (LocationUtils.isInvalidCoordinate(poi.latitude, poi.longitude)) {
            // Repairs a stored POI whose coordinates are invalid by giving it the passed
            // coordinates.
            carlocatorService.updatePoiPosition(poi.id, latitude, longitude);
        }

        // A missing address still leaves the POI stored, but without an address.
        if (addr == null) {
            listener.localization = CarlocatorUIState.Localization.NO_ADDRESS;
            listener.sendDelayedMessage(0L, "doLocationItemUpdate");
        } else {
            if (poi != null) {
                carlocatorService.updatePoiAddress(poi.id, LocationUtils.joinWithSpace(addr.street, addr.streetNumber), addr.postCode, addr.city);
            }
            listener.loadPoi();
            listener.localization = CarlocatorUIState.Localization.POI;
            listener.sendDelayedMessage(0L, "doLocationItemUpdate");
        }
    }

    /**
     * Creates an empty PoiModel with location coordinates and current date.
     * 
     * @param addressModel the address to be assigned to PoiModel.
     */
    private void createPoi(final AddressVO addressModel) {
        final PoiVO newPoi = new PoiVO(latitude, longitude, new Date(),vehicleService.getActiveVehicle()==null ? -1:vehicleService.getActiveVehicle().id);
        if (addressModel != null) {
            newPoi.addressLine = LocationUtils.joinWithSpace(addressModel.street, addressModel.streetNumber);
            newPoi.postalCode = addressModel.postCode;
            newPoi.city = addressModel.city;
        }
        newPoi.vehicleId = vehicleService.getActiveVehicle().id;
        carlocatorService.addPoi(newPoi);
        eventService.updateFromEvent(EventConfiguration.AppEvent.POI_CREATED_MANUAL);
    }

    /**
     * When the lookup fails, a missing POI is still created without an address, and the UI shows
     * NO_ADDRESS.
     */
    @Override
    protected void onException(final Exception e) throws RuntimeException {
        super.onException(e);
        new StringBuilder().append(LOG_TAG).append("exception while retrieving address!");

        // If we don't have a poi yet, create now:
        if (poi == null) {
            createPoi(null);
        }

        listener.localization = CarlocatorUIState.Localization.NO_ADDRESS;
        listener.sendDelayedMessage(0L, "doLocationItemUpdate");
    }

}
