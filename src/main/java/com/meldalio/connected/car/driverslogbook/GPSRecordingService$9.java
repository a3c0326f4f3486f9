/*
 * Handles one location fix for the service. It first decides whether the fix beats the service's
 * currentLocation, using the time gap, the accuracy gap and the provider, and drops rejected or
 * zero-coordinate fixes. An accepted fix may be delivered as a track point, then becomes
 * currentLocation and is offered to each waypoint type whose done flag is false. START and STOP
 * cancel their timeout and alarm only when the fix is within minAccuracyStartStop, while PAUSE and
 * RESUME do so for any accepted fix. The done flags are only read here, never set.
 */
package com.meldalio.connected.car.driverslogbook;

import android.location.Location;

import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.util.AppLogger;

final class GPSRecordingService$9 implements Runnable {
   /**
    * The incoming fix; it replaces currentLocation only if it wins the comparison below.
    */
   final Location location;
   final GPSRecordingService service;

   GPSRecordingService$9(GPSRecordingService service, Location location) {
      super();
      this.service = service;
      this.location = location;
   }

   @Override
   public final void run() {
      Location newLocation;
      boolean newer;
      boolean sameProvider;
      // Holds the comparison result: 1 accepts the fix and 0 rejects it. Every exit from the
      // labelled block sets it.
      byte isBetter;
      // decides whether the new fix is better than the current location
      label145: {
         AppLogger.d("GPSRecordingService", "onLocationChanged::" + this.location);
         AppLogger.d("GPSRecordingService", "onLocationChanged: was called: " + this.service.locationCount + "  Times " + " with accuracy " + this.location.getAccuracy());
         // A fix with a zero latitude or longitude is treated as invalid and leaves all state
         // untouched.
         if(this.location != null && this.location.getLatitude() != 0.0D && this.location.getLongitude() != 0.0D) {
            AppLogger.d("GPSRecordingService", "onLocationChanged:: Location provider : " + this.location.getProvider().toUpperCase());
            newLocation = this.location;
            Location currentLocation = this.service.currentLocation;
            // The first valid fix is always accepted.
            if(currentLocation == null) {
               isBetter = 1;
               break label145;
            }

            // Times are in milliseconds, so 60000 is one minute. Example: a fix 90 s after the
            // current one is accepted outright, and one 90 s before it is rejected outright.
            long timeDelta = newLocation.getTime() - currentLocation.getTime();
            boolean significantlyNewer;
            if(timeDelta > 60000L) {
               significantlyNewer = true;
            } else {
               significantlyNewer = false;
            }

            boolean significantlyOlder;
            if(timeDelta < -60000L) {
               significantlyOlder = true;
            } else {
               significantlyOlder = false;
            }

            if(timeDelta > 0L) {
               newer = true;
            } else {
               newer = false;
            }

            if(significantlyNewer) {
               isBetter = 1;
               break label145;
            }

            if(significantlyOlder) {
               isBetter = 0;
               break label145;
            }

            // The cast to int truncates: a new 20.7 m against a current 20.1 m gives 0, so the fix
            // counts as neither more nor less accurate.
            int accuracyDelta = (int)(newLocation.getAccuracy() - currentLocation.getAccuracy());
            boolean lessAccurate;
            if(accuracyDelta > 0) {
               lessAccurate = true;
            } else {
               lessAccurate = false;
            }

            boolean moreAccurate;
            if(accuracyDelta < 0) {
               moreAccurate = true;
            } else {
               moreAccurate = false;
            }

            boolean significantlyLessAccurate;
            // More than 200 m worse is the cutoff used by the same-provider rule.
            if(accuracyDelta > 200) {
               significantlyLessAccurate = true;
            } else {
               significantlyLessAccurate = false;
            }

            String provider = newLocation.getProvider();
            String currentProvider = currentLocation.getProvider();
            // Two null providers count as the same provider; a null against a non-null one does
            // not.
            if(provider == null) {
               sameProvider = false;
               if(currentProvider == null) {
                  sameProvider = true;
               }
            } else {
               sameProvider = provider.equals(currentProvider);
            }

            if(moreAccurate) {
               isBetter = 1;
               break label145;
            }

            // Example: current 20 m, new 30 m and 10 s newer. The fix is less accurate, so this
            // rule fails, and the next rule accepts it only if the providers match, since 10 is
            // within 200.
            if(newer && !lessAccurate) {
               isBetter = 1;
               break label145;
            }

            if(newer && !significantlyLessAccurate && sameProvider) {
               isBetter = 1;
               break label145;
            }
         } else {
            AppLogger.d("GPSRecordingService", "onLocationChanged:: location == null OR/AND location.getLatitude() == 0.0 OR/AND location.getLongitude() == 0.0");
            return;
         }

         // This point is reached when every rule fails, for example an equal time with no accuracy
         // gain.
         isBetter = 0;
      }

      if(isBetter != 0) {
         // While track points are being inserted none is delivered, but the fix still becomes
         // currentLocation.
         if(!this.service.insertingTrackPoints) {
            if(this.service.locationUseStatus != LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS) {
               // currentLocation still holds the previous fix here, so the first accepted fix is
               // never delivered as a track point.
               if(this.service.currentLocation != null) {
                  // Example with maxAccuracyTrackPoint 25: a 20 m fix is delivered and a 40 m fix
                  // is not, though both replace currentLocation.
                  if(this.location.getAccuracy() <= this.service.maxAccuracyTrackPoint.intValue()) {
                     AppLogger.d("GPSRecordingService", "onLocationChanged::deliver Trackpoint - location Accuracy is <= " + String.valueOf(this.service.maxAccuracyTrackPoint) + " : " + this.location.getAccuracy());
                     this.service.deliverTrackPoint(this.location);
                  } else {
                     AppLogger.d("GPSRecordingService", "onLocationChanged::Trackpoint location Accuracy is > " + String.valueOf(this.service.maxAccuracyTrackPoint) + " :" + this.location.getAccuracy());
                  }
               } else {
                  AppLogger.d("GPSRecordingService", "currentLocation == null so deliverTrackPoint will not be called");
               }
            }
         } else {
            AppLogger.d("GPSRecordingService", "onLocationChanged::onGoingDBOperation so deliverTrackPoint is not been called");
         }

         // It is assigned before the waypoint checks, so every waypoint request below uses this
         // fix.
         this.service.currentLocation = this.location;
         if(!this.service.startWayPointDone) {
            if(this.service.currentLocation != null) {
               // A fix within minAccuracyStartStop ends the start search by cancelling its timeout
               // and alarm. A less accurate fix still records a start waypoint but leaves both
               // pending, so a later fix or the fallback can improve it.
               if(this.service.currentLocation.getAccuracy() <= this.service.minAccuracyStartStop.intValue()) {
                  AppLogger.d("GPSRecordingService", "onLocationChanged::call create start way point - currentLocation.getAccuracy() <= " + String.valueOf(this.service.minAccuracyStartStop));
                  GPSRecordingService.cancelStartTimeout(this.service);
                  this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.startType);
                  this.service.alarmManager.cancel(this.service.startAlarmIntent);
                  // Without track points, updates stop only if no stop waypoint type is set.
                  if(this.service.locationUseStatus == LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS && this.service.stopType == null) {
                     this.service.stopLocationUpdates();
                  }
               } else {
                  AppLogger.d("GPSRecordingService", "onLocationChanged::call create start way point" + String.valueOf(this.service.currentLocation));
                  this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.startType);
               }
            }
         } else {
            AppLogger.d("GPSRecordingService", "isStartWayPointCreated is " + this.service.startWayPointDone);
         }

         if(!this.service.pauseWayPointDone) {
            if(this.service.currentLocation != null) {
               AppLogger.d("GPSRecordingService", "onLocationChanged::call create pause way point and cancel handler");
               // Pause has no accuracy threshold: any accepted fix records the waypoint and
               // cancels its alarm and timeout.
               this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.pauseType);
               this.service.alarmManager.cancel(this.service.pauseAlarmIntent);
               GPSRecordingService.cancelPauseTimeout(this.service);
               if(this.service.locationUseStatus == LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS) {
                  this.service.stopLocationUpdates();
               }
            }
         } else {
            AppLogger.d("GPSRecordingService", "isPauseWayPointCreated is " + this.service.pauseWayPointDone);
         }

         if(!this.service.resumeWayPointDone) {
            if(this.service.currentLocation != null) {
               AppLogger.d("GPSRecordingService", "onLocationChanged::call create resume way point and cancel handler");
               // Resume has no accuracy threshold either, and it cancels its alarm and timeout the
               // same way.
               this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.resumeType);
               this.service.alarmManager.cancel(this.service.resumeAlarmIntent);
               GPSRecordingService.cancelResumeTimeout(this.service);
               if(this.service.locationUseStatus == LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS) {
                  this.service.stopLocationUpdates();
               }
            }
         } else {
            AppLogger.d("GPSRecordingService", "isResumeWayPointCreated is " + this.service.resumeWayPointDone);
         }

         if(!this.service.stopWayPointDone) {
            if(this.service.currentLocation != null) {
               // An accurate stop fix ends the trip the same way the stop fallback handler does,
               // including setting stopLocationAccurate first.
               if(this.service.currentLocation.getAccuracy() <= this.service.minAccuracyStartStop.intValue()) {
                  AppLogger.d("GPSRecordingService", "onLocationChanged::call create stop way point - currentLocation.getAccuracy() <= " + String.valueOf(this.service.minAccuracyStartStop));
                  this.service.stopLocationAccurate = true;
                  GPSRecordingService.cancelStopTimeout(this.service);
                  this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.stopType);
                  this.service.alarmManager.cancel(this.service.stopAlarmIntent);
                  GPSRecordingService.resetTripState();
                  this.service.stopRecordingTrip(this.service.tripModel);
               } else {
                  AppLogger.d("GPSRecordingService", "onLocationChanged::call create stop way point--" + String.valueOf(this.service.currentLocation));
                  // A less accurate stop fix records the waypoint but keeps the timeout and alarm,
                  // and stopRecordingTrip is not called.
                  this.service.createWayPoint(this.service.currentLocation, this.service.tripModel, this.service.stopType);
               }
            }
         } else {
            AppLogger.d("GPSRecordingService", "isStopWayPointCreated is " + this.service.stopWayPointDone);
         }
         return;
      } else {
         AppLogger.d("GPSRecordingService", "onLocationChanged:: isBetterLocation == FALSE ");
         return;
      }
   }
}
