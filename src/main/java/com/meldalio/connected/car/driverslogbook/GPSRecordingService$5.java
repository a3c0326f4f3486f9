/*
 * Acts as the fallback for the pause waypoint. It records a PAUSE waypoint with the service's
 * current location, which may be null, then clears queued what-2 messages and the pause timeout.
 */
package com.meldalio.connected.car.driverslogbook;

import android.os.Handler;
import android.os.Message;

import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.util.AppLogger;

final class GPSRecordingService$5 extends Handler {
   final GPSRecordingService service;

   GPSRecordingService$5(GPSRecordingService service) {
      super();
      this.service = service;
   }

   @Override
   public final void handleMessage(Message message) {
      AppLogger.d("GPSRecordingService", "createPauseWayPointHandler::location not received even after 2 minutes");
      this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.pauseType);
      this.removeMessages(2);
      GPSRecordingService.cancelPauseTimeout(this.service);
      // Without track points no more fixes are needed after the pause waypoint, so updates stop;
      // unlike the start fallback, stopType is not checked.
      if(this.service.locationUseStatus == LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS) {
         this.service.stopLocationUpdates();
      }

   }
}
