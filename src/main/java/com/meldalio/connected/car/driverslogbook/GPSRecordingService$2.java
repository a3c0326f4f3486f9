/*
 * Turns alarm broadcasts into empty messages on the service's four waypoint handlers, so the
 * waypoint work is queued to those handlers instead of running inside onReceive. Each action has a
 * fixed what code: 1 for start, 2 for pause, 3 for resume and 4 for stop.
 */
package com.meldalio.connected.car.driverslogbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.meldalio.connected.car.util.AppLogger;

final class GPSRecordingService$2 extends BroadcastReceiver {
    final GPSRecordingService service;

    GPSRecordingService$2(GPSRecordingService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.d("GPSRecordingService", "alarmReceiver " + intent.getAction());
        AppLogger.d("GPSRecordingService", "alarmReceiver time" + SystemClock.elapsedRealtime());
        if(intent != null && intent.getAction() != null) {
            switch(intent.getAction()) {
            case "com.meldalio.connected.car.driverslogbook.STOP_WAY_POINT":
                // These what codes are the same ones each waypoint handler class in this package
                // clears with removeMessages, so a code changed here must change in its handler
                // too.
                this.service.stopHandler.sendEmptyMessage(4);
                break;
            case "com.meldalio.connected.car.driverslogbook.START_WAY_POINT":
                this.service.startHandler.sendEmptyMessage(1);
                break;
            case "com.meldalio.connected.car.driverslogbook.RESUME_WAY_POINT":
                this.service.resumeHandler.sendEmptyMessage(3);
                break;
            case "com.meldalio.connected.car.driverslogbook.PAUSE_WAY_POINT":
                this.service.pauseHandler.sendEmptyMessage(2);
                break;
            default:
                break;
            }
        }

    }
}
