/*
 * Receives a trip stop broadcast for the owning DriversLogbookTripImpl. It reads the TripModel
 * from the KEY_TRIP_INPUT extra and calls updateTrip with the trip's logbook id and module trip
 * id. It then tells the owner's listener the outcome: onResult with code 1 and the response model
 * on SUCCESS, otherwise onFailure with the response text, or with TRIP_NOT_KNOWN when the extra is
 * missing.
 */
package com.meldalio.connected.car.driverslogbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.TripModel;

/**
 * private BroadcastReceiver to stop trip.
 */
final class TripStopReceiver extends BroadcastReceiver {

	final DriversLogbookTripImpl tripImpl;

	/**
	 * @param driversLogbookTripImpl
	 */
	TripStopReceiver(DriversLogbookTripImpl driversLogbookTripImpl) {
		this.tripImpl = driversLogbookTripImpl;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final TripModel tripModel = (TripModel) intent
				.getSerializableExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT");
		// Without a listener the broadcast is dropped and updateTrip never runs, so the trip is
		// not updated.
		if (null != tripImpl.listener) {
			if (null != tripModel) {
				AppLogger.debug("DLTripImpl", "BroadcastReceiver tripStopSuccess - onReceive - tripModel != null");
				DLResponse dlResponse = tripImpl.updateTrip(
						tripModel.getLogbookId(),
						tripModel.getModuleTripId());
				if (dlResponse == DLResponse.SUCCESS) {
					AppLogger.debug("DLTripImpl", "RetriveAddressAsync tripStopSuccess - onReceive - driversLogbookListener.onSuccess");
					tripImpl.listener.onResult(1,
							dlResponse.model);
				} else {
					AppLogger.debug("DLTripImpl", "RetriveAddressAsync tripStopSuccess - onReceive - driversLogbookListener.onFail");
					tripImpl.listener.onFailure(dlResponse
							.toString());
				}
			} else {
				AppLogger.debug("DLTripImpl", "BroadcastReceiver tripStopSuccess - onReceive - driversLogbookListener.onFail");
				tripImpl.listener.onFailure(DLResponse.TRIP_NOT_KNOWN
						.toString());
			}
		}

	}
}
