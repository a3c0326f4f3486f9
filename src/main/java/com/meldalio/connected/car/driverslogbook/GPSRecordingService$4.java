/*
 * Acts as the fallback for the start waypoint. When its message arrives, it records a START
 * waypoint with whatever location the service holds, which may be null or inaccurate, then clears
 * the pending start work.
 */
package com.meldalio.connected.car.driverslogbook;

import android.os.Handler;
import android.os.Message;

import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.util.AppLogger;

final class GPSRecordingService$4 extends Handler {
   final GPSRecordingService service;

   GPSRecordingService$4(GPSRecordingService service) {
      super();
      this.service = service;
   }

   @Override
   public final void handleMessage(Message message) {
      AppLogger.d("GPSRecordingService", "createStartWayPointHandler::location not received even after 2 minutes");
      this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.startType);
      // Drops any queued what-1 messages so they do not repeat the fallback.
      this.removeMessages(1);
      GPSRecordingService.cancelStartTimeout(this.service);
      // Location updates stop here only when track points are not recorded and no stop waypoint
      // type is set.
      if(this.service.locationUseStatus == LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS && this.service.stopType == null) {
         // the built message is never logged
         StringBuilder builder = new StringBuilder("handleMessage() called with: msg = [");
         builder.append(message).append("]");
         this.service.stopLocationUpdates();
      }

   }
}
