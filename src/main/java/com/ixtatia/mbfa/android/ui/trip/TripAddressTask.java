/*
 * Loads the server's arrival and departure addresses for one trip row in the background and copies
 * them into that row's trip, then asks the adapter to redraw the row. call() runs off the UI
 * thread and returns whether the row should be refreshed. onSuccess() receives that flag and calls
 * the adapter only while it is still reachable. The task reads its item and position as they were
 * at construction.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.google.inject.Inject;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.AddressDataModel;
import com.meldalio.connected.car.model.AddressModel;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

/**
 * <p/>
 * Retrieves the arrival and departure addresses of a trip list item and refreshes its row in the adapter.
 */
public final class TripAddressTask extends RoboAsyncTask<Boolean> {

    /**
     * Held weakly so a pending task does not keep the adapter, and through it the list UI, from
     * being collected; onSuccess checks for null.
     */
    private final WeakReference<RecyclerView.Adapter> adapterRef;
    @Inject
    private VehicleService vehicleService;
    @Inject
    private TripService tripService;
    /**
     * Adapter index captured when the task was created; notifyItemChanged refreshes whatever row
     * holds this index when the task completes.
     */
    private final int position;
    private final TripListItem item;

    public TripAddressTask(final Context context, final RecyclerView.Adapter adapter, final int position,
            final TripListItem item) {
        super(context);
        this.position = position;
        this.item = item;

        this.adapterRef = new WeakReference<RecyclerView.Adapter>(adapter);
    }


    /**
     * Asks TripService for the trip's status using the active vehicle's VIN and the item id, and
     * copies any returned addresses into item.trip. Returns true for the three accepted responses
     * and false for any other response.
     */
    @Override
    public Boolean call() throws Exception {

        new StringBuilder("retrieveAddress call position=").append(position).append(" for item=").append(item.id);

        // 1. retrieve address from the server.
        boolean updateUI = false;
        new StringBuilder("retrieveAddress update address for item=").append(item);
        String vehicleId = vehicleService.getActiveVehicle().vin;
        DLResponse response = tripService.updateTripStatus(vehicleId, item.id);

        new StringBuilder("retrieveAddress update address for item id=").append(item).append(" got response=")
                .append(response);


        // A missing arrival or departure address still counts as a usable result, so the address
        // that is present is applied and the row is redrawn.
        if (response == DLResponse.SUCCESS ||
                response == DLResponse.ARRIVAL_ADDRESS_NOT_AVAILABLE ||
                response == DLResponse.DEPARTURE_ADDRESS_NOT_AVAILABLE) {

            // All three accepted responses are expected to carry an AddressDataModel; the cast
            // fails for any other model type.
            final AddressDataModel dataModel = (AddressDataModel) response.model;
            // With no trip attached, the addresses are dropped, but updateUI is still set to true
            // below.
            if (item.trip != null) {

                final AddressModel arrival = dataModel.getArrivalAddress();
                if (arrival != null) {

                    StringBuilder sb = new StringBuilder();
                    sb.append("TripUtils: retrieveAddress ui arrivalAddress=");
                    sb.append(arrival.getAddressCountry()); sb.append(", ");
                    sb.append(arrival.getAddressLocality()); sb.append(", ");
                    sb.append(arrival.getStreetAddress()); sb.append(", ");
                    sb.append(arrival.getPostalCode());

                    item.trip.arrivalLocation.locality = arrival.getAddressLocality();
                    item.trip.arrivalLocation.street = arrival.getStreetAddress();

                    // Copies locality, street and postal code into the existing arrival location,
                    // which must be non-null at this point.
                    item.trip.arrivalLocation.locality = arrival.getAddressLocality();
                    item.trip.arrivalLocation.street = arrival.getStreetAddress();
                    item.trip.arrivalLocation.postalCode = arrival.getPostalCode();
                }

                final AddressModel departure = dataModel.getDepartureAddress();
                if (departure != null) {

                    StringBuilder sb = new StringBuilder();
                    sb.append("TripUtils: retrieveAddress ui departureAddress=");
                    sb.append(departure.getAddressCountry()); sb.append(", ");
                    sb.append(departure.getAddressLocality()); sb.append(", ");
                    sb.append(departure.getStreetAddress()); sb.append(", ");
                    sb.append(departure.getPostalCode());

                    item.trip.departureLocation.locality = departure.getAddressLocality();
                    item.trip.departureLocation.street = departure.getStreetAddress();

                    // Copies locality, street and postal code into the existing departure
                    // location, which must be non-null at this point.
                    item.trip.departureLocation.locality = departure.getAddressLocality();
                    item.trip.departureLocation.street = departure.getStreetAddress();
                    item.trip.departureLocation.postalCode = departure.getPostalCode();
                }
            }

            updateUI = true;
        }

        return updateUI;
    }

    @Override
    protected void onSuccess(final Boolean updateUI) throws Exception {
        super.onSuccess(updateUI);

        new StringBuilder("retrieveAddress onSuccess position=").append(position).append(" for item=").append(item.id)
                .append(" updateUI=").append(updateUI);

        final RecyclerView.Adapter adapter = adapterRef.get();
        // Nothing is redrawn when the server response was not accepted or the adapter has already
        // been collected.
        if (updateUI && adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onInterrupted(final Exception e) {
        super.onInterrupted(e);
        new StringBuilder("retrieveAddress onInterrupted position=").append(position).append(" for item=")
                .append(item.id).append(" got interrupted by new task.");

        Thread.currentThread().interrupt();
    }
}
