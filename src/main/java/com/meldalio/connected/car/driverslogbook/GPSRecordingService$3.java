/*
 * When its broadcast arrives, cancels both the pending start-waypoint timeout and the start alarm,
 * so neither later triggers a fallback start waypoint.
 */
package com.meldalio.connected.car.driverslogbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GPSRecordingService$3 extends BroadcastReceiver {
   final GPSRecordingService service;

   GPSRecordingService$3(GPSRecordingService service) {
      super();
      this.service = service;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      GPSRecordingService.cancelStartTimeout(this.service);
      this.service.alarmManager.cancel(this.service.startAlarmIntent);
   }
}
