/*
 * Receives the asynchronous result of stopping a trip and, on success, publishes the finished trip
 * to TripServiceImpl's observers as a create event.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.ui.trip.TripUtils;
import com.meldalio.connected.car.driverslogbook.LogbookListener;
import com.meldalio.connected.car.model.TripModel;

final class StopTripListener implements LogbookListener {
    final TripServiceImpl tripService;
    final String vin;

    StopTripListener(TripServiceImpl tripService, String vin) {
        this.tripService = tripService;
        this.vin = vin;
    }

    @Override // com.meldalio.connected.car.driverslogbook.LogbookListener
    public void onResult(int resultCode, Object model) {
        // Only resultCode 1 publishes anything. The model is cast to TripModel and converted to a
        // TripVO, and any other code is ignored.
        if (resultCode == 1) {
            new StringBuilder().append("TripService: stopTrip# Success callback for vin=").append(vin).append(" with model=").append(model);
            tripService.publishData(new DataChangedEventVO(DataChangedEventVO.Change.create, TripUtils.toTripVO((TripModel) model)));
        }
    }

    /**
     * A failure publishes nothing, so observers see no change when stopping a trip fails.
     */
    @Override // com.meldalio.connected.car.driverslogbook.LogbookListener
    public void onFailure(String errorMessage) {
        new StringBuilder().append("TripService: stopTrip# Fail callback for vin=").append(vin).append(" triggered, response=").append(errorMessage);
    }
}
