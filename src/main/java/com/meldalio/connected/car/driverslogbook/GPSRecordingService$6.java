/*
 * Acts as the fallback for the resume waypoint. It records a RESUME waypoint with the service's
 * current location, which may be null, then clears queued what-3 messages and the resume timeout.
 */
package com.meldalio.connected.car.driverslogbook;

import android.os.Handler;
import android.os.Message;

import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.util.AppLogger;

final class GPSRecordingService$6 extends Handler {
    final GPSRecordingService service;

    GPSRecordingService$6(GPSRecordingService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        AppLogger.d("GPSRecordingService", "createResumeWayPointHandler::location not received even after 2 minutes");
        this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.resumeType);
        this.removeMessages(3);
        GPSRecordingService.cancelResumeTimeout(this.service);
        // Without track points no more fixes are needed after the resume waypoint, so updates
        // stop; stopType is not checked.
        if(this.service.locationUseStatus == LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS) {
            this.service.stopLocationUpdates();
        }

    }
}
