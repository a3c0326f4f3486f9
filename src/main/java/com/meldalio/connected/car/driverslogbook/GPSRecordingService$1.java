/*
 * Routes service-control broadcasts to the owning GPSRecordingService's stop, resume, pause or
 * add-client method. Before it looks at the action, it copies the trip carried in the intent extra
 * into the service's shared tripModel, which the waypoint handlers and the location runnable then
 * read.
 */
package com.meldalio.connected.car.driverslogbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.util.AppLogger;

final class GPSRecordingService$1 extends BroadcastReceiver {
   /**
    * The owning service; each handled action calls one of its methods, and the trip extra is
    * written into its state.
    */
   final GPSRecordingService service;

   GPSRecordingService$1(GPSRecordingService service) {
      super();
      this.service = service;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      AppLogger.d("GPSRecordingService", "Inside broadcastReceiver onReceive");
      String action = intent.getAction();
      // This runs on every delivery, including null or unmatched actions, so the shared trip is
      // replaced each time. A missing extra sets it to null.
      service.tripModel = (TripModel)intent.getSerializableExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT");
      if(action != null) {
         switch(action) {
         case "com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_STOP":
            AppLogger.d("GPSRecordingService", "ACTION_SERVICE_STOP");
            this.service.onStop();
            break;
         case "com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_RESUME":
            AppLogger.d("GPSRecordingService", "ACTION_SERVICE_RESUME");
            this.service.onResume();
            break;
         case "com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_PAUSE":
            AppLogger.d("GPSRecordingService", "ACTION_SERVICE_PAUSE");
            this.service.onPause();
            break;
         case "com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_ADD_CLIENT":
            AppLogger.d("GPSRecordingService", "ACTION_SERVICE_ADD_CLIENT");
            this.service.onAddClient();
            break;
         default:
            break;
         }
      }

   }
}
