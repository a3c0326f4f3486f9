/*
 * Acts as the fallback for the stop waypoint: it records STOP with the service's current location,
 * which may be null, and then ends the trip.
 */
package com.meldalio.connected.car.driverslogbook;

import android.os.Handler;
import android.os.Message;

import com.meldalio.connected.car.util.AppLogger;

final class GPSRecordingService$7 extends Handler {
    final GPSRecordingService service;

    GPSRecordingService$7(GPSRecordingService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        AppLogger.d("GPSRecordingService", "createStopWayPointHandler::location not received even after 2 minutes");
        // The waypoint task in this package reads this flag on a STOP, broadcasts trip-stop
        // success when it is set, and then clears it.
        this.service.stopLocationAccurate = true;
        this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.stopType);
        this.removeMessages(4);
        GPSRecordingService.cancelStopTimeout(this.service);
        // The static trip state is reset before stopRecordingTrip runs with the tripModel the
        // service still holds.
        GPSRecordingService.resetTripState();
        this.service.stopRecordingTrip(this.service.tripModel);
    }
}
