/*
 * Stores one waypoint in the background from three params: a Location, which may be null, a
 * TripModel and a WayPointType. A null fix, or one within the start/stop accuracy limit, inserts a
 * waypoint of that type if the trip has none yet. It then updates the trip's departure or arrival
 * fields when the fix beats the accuracy stored for that type, and saves the new accuracy. For
 * STOP it also repairs departure locations, saves buffered track points and may broadcast
 * trip-stop success.
 */
package com.meldalio.connected.car.driverslogbook;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;

import com.meldalio.connected.car.database2.PropertiesAdapter;
import com.meldalio.connected.car.database2.TripDatabaseAdapter;
import com.meldalio.connected.car.database2.WayPointAdapter;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.PropertyModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.WayPointModel;
import com.meldalio.connected.car.model.WayPointType;
import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.util.GeocodingHelper;
import com.meldalio.connected.car.util.ServiceUtils;
import com.meldalio.connected.car.util.TrackPointStore;

import java.util.HashMap;
import java.util.UUID;

final class GPSRecordingService$8 extends AsyncTask {
   final GPSRecordingService service;

   GPSRecordingService$8(GPSRecordingService service) {
      super();
      this.service = service;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      AppLogger.d("GPSRecordingService", "Inside createWayPoint::");
      Location location = (Location)params[0];
      TripModel trip = (TripModel)params[1];
      WayPointType type = (WayPointType)params[2];
      TripDatabaseAdapter tripAdapter = new TripDatabaseAdapter(-1, trip.getLogbookId(), LogbookService2.getUserId());
      // Example with maxAccuracyStartStop 50: a 30 m fix or a null location enters this block. An
      // 80 m fix skips all storage, but the STOP handling further down still runs.
      if(location == null || location.getAccuracy() <= this.service.maxAccuracyStartStop.intValue()) {
         AppLogger.d("GPSRecordingService", "location null or with acceptable accuracy");
         String timestamp = ServiceUtils.getTimestamp();
         LocationModel locationModel = null;
         LocationModel newLocationModel;
         // A zero latitude or longitude counts as no position, so the waypoint is stored with a
         // null location and no address is looked up.
         if(location != null && location.getLatitude() != 0.0D && location.getLongitude() != 0.0D) {
            newLocationModel = new LocationModel();
            newLocationModel.setAltitude(String.valueOf(location.getAltitude()));
            newLocationModel.setLatitude(String.valueOf(location.getLatitude()));
            newLocationModel.setLongitude(String.valueOf(location.getLongitude()));
            locationModel = newLocationModel;
         }

         WayPointAdapter wayPointAdapter = new WayPointAdapter(trip.getModuleTripId(), trip.getLogbookId(), LogbookService2.getUserId());
         // At most one waypoint per type is inserted for each trip. Later calls for the same type
         // leave that row as it is and can only improve the trip fields below.
         if(wayPointAdapter.findIdByType(String.valueOf(type.getValue())) == null) {
            AppLogger.d("GPSRecordingService", "waypoint does not exists " + trip.getModuleTripId());
            WayPointModel wayPoint = new WayPointModel();
            wayPoint.setId(String.valueOf(UUID.randomUUID()));
            wayPoint.setTimestamp(timestamp);
            wayPoint.setLastUpdated(timestamp);
            wayPoint.setWayPointType(type);
            wayPoint.setLocation(locationModel);
            long insertedId = wayPointAdapter.insert(wayPoint);
            AppLogger.d("GPSRecordingService", "Inside createWayPoint:: Waypoint inserted--" + insertedId);
         }

         PropertiesAdapter propertiesAdapter = new PropertiesAdapter(null, trip.getModuleTripId(), trip.getLogbookId(), LogbookService2.getUserId());
         PropertyModel accuracyProperty;
         // Each waypoint type keeps its best accuracy in its own property. Any other type gets
         // null and goes to the no-property branch.
         if(type == WayPointType.START) {
            accuracyProperty = propertiesAdapter.find("property.waypoint.start.accuracy");
         } else if(type == WayPointType.PAUSE) {
            accuracyProperty = propertiesAdapter.find("property.waypoint.pause.accuracy");
         } else if(type == WayPointType.RESUME) {
            accuracyProperty = propertiesAdapter.find("property.waypoint.resume.accuracy");
         } else if(type == WayPointType.STOP) {
            accuracyProperty = propertiesAdapter.find("property.waypoint.stop.accuracy");
         } else {
            accuracyProperty = null;
         }

         if(accuracyProperty != null && accuracyProperty.getValue() != null) {
            float existingAccuracy = Float.parseFloat(accuracyProperty.getValue());
            // a negative stored accuracy means no waypoint location has been saved yet
            if(!(existingAccuracy < 0.0F) && (location == null || !(location.getAccuracy() < existingAccuracy))) {
               AppLogger.d("GPSRecordingService", "Inside createWayPoint::  Existing accuracy better than current one--" + "existingAccuracy" + existingAccuracy);
            } else {
               // Only the fields set here are written, and the synced flag is cleared. PAUSE and
               // RESUME change nothing but the timestamps.
               TripModel updatedTrip = new TripModel();
               updatedTrip.setModuleTripId(trip.getModuleTripId());
               updatedTrip.setLogbookId(trip.getLogbookId());
               updatedTrip.setSyncedToServer(false);
               updatedTrip.setLastUpdated(timestamp);
               updatedTrip.setLastUpdatedWayPoints(timestamp);
               if(type == WayPointType.START) {
                  updatedTrip.setDepartureLocation(locationModel);
                  if(locationModel != null) {
                     updatedTrip.setDepartureAddress(GeocodingHelper.getAddress(location));
                  }

                  AppLogger.d("GPSRecordingService", "createWaypoint start waypoint ::" + trip.getModuleTripId());
               } else if(type == WayPointType.STOP) {
                  updatedTrip.setArrivalLocation(locationModel);
                  if(locationModel != null) {
                     updatedTrip.setArrivalAddress(GeocodingHelper.getAddress(location));
                  }

                  AppLogger.d("GPSRecordingService", "createWaypoint stop waypoint ::" + trip.getModuleTripId());
               }

               boolean tripUpdated = tripAdapter.updateLocalTripFields(updatedTrip);
               // The accuracy property is saved only when the trip row was updated, so the two
               // stay in step.
               if(tripUpdated) {
                  AppLogger.d("GPSRecordingService", "createWaypoint Trip updated ::" + tripUpdated);
                  HashMap<String, PropertyModel> properties = new HashMap<>();
                  // With a null location the stored accuracy is written back unchanged, so a
                  // negative value stays negative.
                  if(location != null) {
                     accuracyProperty.setValue(String.valueOf(location.getAccuracy()));
                  }

                  properties.put(accuracyProperty.getKey(), accuracyProperty);
                  long result = propertiesAdapter.insert(properties);
                  // A result of -1 is only logged; the trip update is not undone.
                  if(result != -1L) {
                     AppLogger.d("GPSRecordingService", "createWaypoint Accuracy updated ::" + result);
                  } else {
                     AppLogger.d("GPSRecordingService", "createWaypoint Accuracy not updated ::" + result);
                  }
               }
            }
         } else {
            // This branch is taken when the type has no accuracy property or its value is null,
            // and no trip fields change.
            AppLogger.d("GPSRecordingService", "Inside createWayPoint:: " + "Previously inserted accuracy is better than current one" + "--" + false);
         }
      }

      // This part runs on every STOP call, whether or not the fix passed the accuracy check above.
      if(WayPointType.STOP == type) {
         // The correction is applied to the second latest trip, not to the one being stopped.
         boolean corrected = tripAdapter.fixDepartureLocations(tripAdapter.getSecondLatestTrip());
         if(corrected) {
            AppLogger.d("GPSRecordingService", "createWaypoint in STOP updateTripForIncorrectDepartureLocation--corrected incorrect trip" + corrected);
         }

         AppLogger.d("GPSRecordingService", "createWaypoint in STOP updateTripForIncorrectDepartureLocation--" + corrected);
         if(GPSRecordingService.trackPoints != null && !GPSRecordingService.trackPoints.isEmpty()) {
            TrackPointStore.save("GPSRecordingService", GPSRecordingService.trackPoints);
         }

         // The stop fallback handler and the location runnable set this flag right before a STOP
         // request. Clearing it here allows one success broadcast per such request.
         if(this.service.stopLocationAccurate) {
            this.service.stopLocationAccurate = false;
            this.service.sendBroadcast(new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_TRIP_STOP_SUCCESS")
                  .putExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", trip));
         } else if(location != null && this.service.tripActive && location.getAccuracy() <= this.service.maxAccuracyStartStop.intValue()) {
            GPSRecordingService.sendFirstStopCallback(this.service);
            AppLogger.d("GPSRecordingService", "send stop trip callback for first location with acceptable accuracy");
            this.service.sendBroadcast(new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_TRIP_STOP_SUCCESS")
                  .putExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", trip));
         }
      }

      AppLogger.d("GPSRecordingService", "Inside waypoint end");
      return null;
   }
}
