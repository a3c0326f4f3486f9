package com.meldalio.connected.car.driverslogbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.meldalio.connected.car.database.LogbookDatabaseManager;
import com.meldalio.connected.car.database2.LogbookDatabaseAdapter;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.AddressDataModel;
import com.meldalio.connected.car.model.DistanceType;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.LogbookModel;
import com.meldalio.connected.car.model.TaxAuthorityType;
import com.meldalio.connected.car.model.TrackPointModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;
import com.meldalio.connected.car.model.WayPointModel;
import com.meldalio.connected.car.model.WayPointType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import standin.Geocoding;
import standin.StandInServer;

/**
 * A plain Application replaces any application class that the manifest names, so the logbook's
 * session is set up only by startSession.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriversLogbookTest {

    /**
     * Passed to the session, and also part of each logbook name (Logbook_DLBUser_ plus the VIN)
     * and of the database adapter in the failure test.
     */
    private static final String USER = "DLBUser";

    private Application app;
    private LogbookService logbooks;
    private TripManager trips;

    /**
     * Runs before each test; the statics are cleared before startSession so that the session opens
     * its database anew for this test's application.
     */
    @Before
    public void startSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before anything asks for location, since two tests feed fixes through the
        // LocationManager to the recording service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // database tasks run where they are started; onPostExecute still goes through the main looper
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Running inline means doInBackground has finished when execute returns, so a test
                // sees the stored result on its next line.
                command.run();
            }
        });
        // as in a new app process: the logbook keeps its context and database in statics
        LogbookService2.appContext = null;
        // Both the singleton and its database handle are cleared; with only one cleared, the
        // manager could keep a database opened for the previous test's application.
        ReflectionHelpers.setStaticField(LogbookDatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LogbookDatabaseManager.class, "database", null);
        logbooks = LogbookService2.startSession(app, "key", USER, null);
        trips = LogbookService2.getTripManager(app);
        StandInServer.start();
        // The Markersdorf point serves as a departure and the Görlitz point as an arrival; any
        // other coordinate, such as 48.137154, 11.576124 in the failure test, has no address.
        Geocoding.place(51.142932, 14.881293, "Kirchstraße", "02829", "Markersdorf", "Sachsen", "Germany");
        Geocoding.place(51.149622, 14.998250, "Furtstraße", "02826", "Görlitz", "Sachsen", "Germany");
    }

    @Test
    public void tripIsRecordedFromStartToEnd() throws Exception {
        String logbookId = logbook();
        // the previous trip ended in Markersdorf at 1000 km: the next trip starts there
        String previousId = stoppedTrip(logbookId, TripType.DLTripTypePrivate, "2015-07-13T05:40:20Z", 990, 1000);
        // updateTrip hands back the stored model; addTrip then saves the changed arrival location
        // over it.
        TripModel previous = (TripModel) trips.updateTrip(logbookId, previousId).model;
        previous.setArrivalLocation(location(51.142932, 14.881293));
        assertEquals(DLResponse.SUCCESS, trips.addTrip(previous));

        // A new business trip that is not yet stored; the 1000.4 km given to finishTrip become its
        // departure mileage, as the 11.9 km check below shows.
        String tripId = ((TripModel) trips.getTripsByType(logbookId, TripType.DLTripTypeBusinessTrip).model).getModuleTripId();
        assertEquals(DLResponse.SUCCESS, trips.finishTrip(logbookId, tripId, 1000.4));
        // Must follow finishTrip: the service is built from the start intent that the logbook
        // sent.
        ServiceController<GPSRecordingService> service = startRecordingService();

        // eleven GPS fixes on the way to Görlitz
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Fixes 1 to 10 step 0.0006° north and 0.0106° east from Markersdorf (the tenth at
        // 51.148932, 14.987293); the eleventh lands exactly on the Görlitz place, so the last
        // track point and the arrival way point match it.
        for (int i = 1; i <= 11; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(i == 11 ? 51.149622 : 51.142932 + i * 0.0006);
            fix.setLongitude(i == 11 ? 14.998250 : 14.881293 + i * 0.0106);
            fix.setAccuracy(8);
            fix.setTime(1436766020000L + i * 60000L);
            // a minute apart: the recording asks for a fix every ten seconds at most
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            // Set after idleFor has moved the clock, so the fix's elapsed time matches the current
            // clock.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            // Lets the main looper deliver whatever the simulated fix queued before the service is
            // polled.
            shadowOf(Looper.getMainLooper()).idle();
            // The service takes the fix on its own thread, so the loop waits for it before the
            // next fix moves the clock again.
            awaitCurrentLocation(service.get(), fix, i);
        }
        // Waits until the database holds all eleven points, which the stopped trip is then checked
        // to carry.
        awaitTrackPoints(logbookId, tripId, 11);
        final Object[] stopped = finishTripAsync(logbookId, tripId, 1012.3);

        // the service's stop broadcast reaches the logbook's TripStopReceiver, which hands the stopped trip on
        TripModel trip = (TripModel) stopped[0];
        assertEquals(TripStatus.STOPPED, trip.getTripStatus());
        // 1012.3 km given at the stop minus 1000.4 km given at finishTrip gives 11.9 km.
        assertEquals(11.9, trip.getArrivalMileage() - trip.getDepartureMileage(), 0.001);
        assertEquals(11, trip.getTrackPointModels().size());
        // The eleventh longitude 14.998250 is kept as a string, as Double.toString writes it:
        // 14.99825.
        assertEquals("14.99825", trip.getTrackPointModels().get(10).getLocation().getLongitude());
        // One START way point at the departure and one other at the arrival; the loop tells them
        // apart by type only.
        assertEquals(2, trip.getWayPointModels().size());
        for (WayPointModel wayPoint : trip.getWayPointModels()) {
            assertEquals(wayPoint.getWayPointType() == WayPointType.START ? "51.142932" : "51.149622",
                    wayPoint.getLocation().getLatitude());
        }
        DLResponse details = trips.getTripDetails(logbookId, tripId);
        assertEquals(DLResponse.SUCCESS, details);
        AddressDataModel addresses = (AddressDataModel) details.model;
        assertEquals("Markersdorf", addresses.getDepartureAddress().getAddressLocality());
        assertEquals("Furtstraße", addresses.getArrivalAddress().getStreetAddress());
    }

    @Test
    public void tripStoppedWithoutAGpsFixEndsWhenItsStopAlarmFires() throws Exception {
        String logbookId = logbook();
        stoppedTrip(logbookId, TripType.DLTripTypePrivate, "2015-07-13T05:40:20Z", 990, 1000);
        String tripId = ((TripModel) trips.getTripsByType(logbookId, TripType.DLTripTypeBusinessTrip).model).getModuleTripId();
        assertEquals(DLResponse.SUCCESS, trips.finishTrip(logbookId, tripId, 1000.4));
        ServiceController<GPSRecordingService> service = startRecordingService();

        // no GPS fix came: the stop waits for one until its alarm fires
        final Object[] stopped = finishTripAsync(logbookId, tripId, 1003.1);
        // The listener has not been called yet, so the array still holds null.
        assertNull(stopped[0]);
        // Sends the service's stop alarm at once, as AlarmManager would when it goes off.
        service.get().stopAlarmIntent.send();
        // Delivers the stop broadcast and the listener call that follow from the alarm.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TripStatus.STOPPED, ((TripModel) stopped[0]).getTripStatus());
    }

    @Test
    public void exportGivesEachTripsCategoryAndDistanceInTheRequestedUnit() throws Exception {
        String logbookId = logbook();
        // The private trip comes a day after the business trip, and its arrival mileage is 0.
        stoppedTrip(logbookId, TripType.DLTripTypeBusinessTrip, "2016-03-01T08:00:00Z", 1000, 1100);
        stoppedTrip(logbookId, TripType.DLTripTypePrivate, "2016-03-02T08:00:00Z", 1100, 0);

        // rows: category; start; origin; stop; destination; mileage at start; at stop; distance; note
        String[] miles = exportRows(logbooks.fetchTripByDistance(logbookId, DistanceType.MILES));
        // An arrival mileage of 0 leaves the stop mileage and the distance as -, while 1100 km
        // give 683 miles.
        assertEquals("Private|683|-|-", columns(miles[3]));
        // 1000, 1100 and 100 km give 621, 683 and 62 miles: whole miles with the fraction dropped,
        // since 1100 km are about 683.5 miles.
        assertEquals("Business|621|683|62", columns(miles[4]));
        String[] kilometres = exportRows(logbooks.fetchTripByDistance(logbookId, DistanceType.KILOMETERS));
        // In kilometres the stored mileages come out unchanged.
        assertEquals("Business|1000|1100|100", columns(kilometres[4]));
    }

    @Test
    public void onlyAdjacentTripsOfOneCategoryLessThanTwoKilometresApartMerge() {
        String logbookId = logbook();
        // Mileages: business 1000-1010, private 1010-1020, next 1025-1030, adjacent 1031-1040, far
        // 1050-1060, one hour apart each.
        String business = stoppedTrip(logbookId, TripType.DLTripTypeBusinessTrip, "2017-05-01T08:00:00Z", 1000, 1010);
        String privateTrip = stoppedTrip(logbookId, TripType.DLTripTypePrivate, "2017-05-01T09:00:00Z", 1010, 1020);
        String next = stoppedTrip(logbookId, TripType.DLTripTypeBusinessTrip, "2017-05-01T10:00:00Z", 1025, 1030);
        String adjacent = stoppedTrip(logbookId, TripType.DLTripTypeBusinessTrip, "2017-05-01T11:00:00Z", 1031, 1040);
        String far = stoppedTrip(logbookId, TripType.DLTripTypeBusinessTrip, "2017-05-01T12:00:00Z", 1050, 1060);
        // another vehicle's trip in between is in another logbook
        DLResponse other = logbooks.startTrip("WDD1234567891", "Logbook_" + USER + "_WDD1234567891",
                LocationUseStatus.USE_LOCATION_INFO, 10, TaxAuthorityType.DLTaxAuthorityNone);
        // Falls between next and adjacent in time, but lies in the other vehicle's logbook.
        stoppedTrip(((LogbookModel) other.model).getModuleLogbookId(), TripType.DLTripTypeBusinessTrip, "2017-05-01T10:30:00Z", 5000, 5010);

        // Different categories give 2001.
        assertEquals(2001, trips.removeTrips(logbookId, Arrays.asList(business, privateTrip)).code);
        // Same category, but the private trip lies between them, which gives 2009.
        assertEquals(2009, trips.removeTrips(logbookId, Arrays.asList(business, next)).code);
        // Adjacent business trips 10 km apart (1040 to 1050) give 2002.
        assertEquals(2002, trips.removeTrips(logbookId, Arrays.asList(adjacent, far)).code);
        // Adjacent business trips 1 km apart (1030 to 1031) may be merged; the other logbook's
        // trip does not stand between them.
        assertEquals(DLResponse.TRIPS_CAN_BE_MERGED, trips.removeTrips(logbookId, Arrays.asList(next, adjacent)));
    }

    @Test
    public void failuresOfTheDatabaseAndTheGeocoderComeBackAsResponses() {
        String logbookId = logbook();
        LogbookModel sameId = new LogbookModel();
        sameId.setModuleLogbookId(logbookId);
        // A second logbook row with the same module id is refused, and the adapter reports this as
        // -1.
        assertEquals(-1L, new LogbookDatabaseAdapter(2, USER).insertLogbook(sameId));
        // No logbook has this id, so no trip can be created in it.
        assertEquals(DLResponse.UPDATE_LOGBOOK_FROM_DATABSAE_FAILS, logbooks.createTrip("no-such-logbook", "WDD1234567890",
                null, "Logbook", null, LocationUseStatus.USE_LOCATION_INFO, TaxAuthorityType.DLTaxAuthorityNone));
        String tripId = stoppedTrip(logbookId, TripType.DLTripTypeBusinessTrip, "2018-01-01T08:00:00Z", 10, 20);
        assertEquals(DLResponse.CREATE_TRACKPOINT_IN_DATABSAE_FAILS, trips.addTrackPoint(null, tripId, new TrackPointModel()));
        // The trip was stored without track points, so stopping it returns this response instead
        // of SUCCESS.
        assertEquals(DLResponse.NO_TRACKPOINTS_FOR_TRIP, trips.stopTrip(logbookId, tripId));
        assertEquals(DLResponse.DELETE_TRIP_IN_DATABSAE_FAILS, trips.startTrip(logbookId, "no-such-trip"));

        // a trip from Markersdorf to a place that the geocoder does not know
        TripModel trip = (TripModel) trips.updateTrip(logbookId, tripId).model;
        trip.setDepartureLocation(location(51.142932, 14.881293));
        // Not one of the places registered in startSession.
        trip.setArrivalLocation(location(48.137154, 11.576124));
        assertEquals(DLResponse.SUCCESS, trips.addTrip(trip));
        DLResponse details = trips.getTripDetails(logbookId, tripId);
        // The arrival lookup fails, yet the response still carries the address model with the
        // departure filled in.
        assertEquals(DLResponse.ARRIVAL_ADDRESS_NOT_AVAILABLE, details);
        assertEquals("Kirchstraße", ((AddressDataModel) details.model).getDepartureAddress().getStreetAddress());
    }

    private String logbook() {
        // startTrip with a VIN and a logbook name creates the logbook; the model in the SUCCESS
        // response carries its id.
        DLResponse response = logbooks.startTrip("WDD1234567890", "Logbook_" + USER + "_WDD1234567890",
                LocationUseStatus.USE_LOCATION_INFO, 10, TaxAuthorityType.DLTaxAuthorityNone);
        assertEquals(DLResponse.SUCCESS, response);
        return ((LogbookModel) response.model).getModuleLogbookId();
    }

    /**
     * Takes a new trip of the given type from the manager, marks it stopped with equal departure
     * and arrival times and the given mileages, stores it, and returns its id.
     */
    private String stoppedTrip(String logbookId, TripType type, String departureTime, double from, double to) {
        TripModel trip = (TripModel) trips.getTripsByType(logbookId, type).model;
        trip.setTripStatus(TripStatus.STOPPED);
        trip.setDepartureTime(departureTime);
        trip.setArrivalTime(departureTime);
        trip.setDepartureMileage(from);
        trip.setArrivalMileage(to);
        assertEquals(DLResponse.SUCCESS, trips.addTrip(trip));
        return trip.getModuleTripId();
    }

    /** The system starts the recording service that the logbook asked for. */
    private ServiceController<GPSRecordingService> startRecordingService() {
        // getNextStartedService takes the logbook's start intent off the queue, so it is used only
        // once; create and startCommand then run the service's start as the system would.
        ServiceController<GPSRecordingService> service = Robolectric.buildService(GPSRecordingService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GPSRecordingService.class);
        // Lists the service as running, so code that asks ActivityManager for running services
        // finds it, as on a device.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        return service;
    }

    /** Stops the trip; the returned array's element is the stopped trip once the logbook hands it on. */
    private Object[] finishTripAsync(String logbookId, String tripId, double mileage) {
        final Object[] stopped = new Object[1];
        // onResult keeps whatever result the logbook hands on; onFailure throws AssertionError
        // from within the callback.
        trips.finishTripAsync(logbookId, tripId, mileage, new LogbookListener() {
            @Override
            public void onResult(int resultcode, Object result) {
                stopped[0] = result;
            }

            @Override
            public void onFailure(String failureReason) {
                throw new AssertionError(failureReason);
            }
        });
        // The listener is called from the main looper, so idling here yields the result, unless
        // the stop still waits, as it does without a GPS fix.
        shadowOf(Looper.getMainLooper()).idle();
        return stopped;
    }

    private String[] exportRows(DLResponse export) throws Exception {
        assertEquals(DLResponse.SUCCESS, export);
        // The response's model is the export file's name inside the app's files directory.
        byte[] bytes = Files.readAllBytes(new File(app.getFilesDir(), (String) export.model).toPath());
        return new String(bytes, "UTF-8").split(" \r ");
    }

    private static String columns(String row) {
        // The -1 limit keeps empty cells at the end of the row, such as an empty note.
        String[] cells = row.split(";", -1);
        return cells[0] + "|" + cells[5] + "|" + cells[6] + "|" + cells[7];
    }

    private static LocationModel location(double latitude, double longitude) {
        LocationModel location = new LocationModel();
        // Coordinates are stored as strings, so 14.881293 is kept as "14.881293".
        location.setLatitude(String.valueOf(latitude));
        location.setLongitude(String.valueOf(longitude));
        location.setAltitude("0.0");
        return location;
    }

    private void awaitTrackPoints(String logbookId, String tripId, int count) throws InterruptedException {
        // Polls every 10 ms for up to five seconds, since the points are written from the
        // recording service's own thread.
        long deadline = System.currentTimeMillis() + 5000;
        // The result is compared by identity with the SUCCESS constant, and the track point list
        // is then read from that constant's model; fewer than count points keep the loop going.
        while (trips.stopTrip(logbookId, tripId) != DLResponse.SUCCESS
                || ((List<?>) DLResponse.SUCCESS.model).size() < count) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("track points not stored");
            }
            Thread.sleep(10);
        }
    }

    /** GPSRecordingService takes each fix on a thread of its own, and caches the first ten track points in order. */
    private static void awaitCurrentLocation(GPSRecordingService service, Location fix, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Matches the current location to this fix by its time; for the first ten fixes it also
        // waits for the static cache to reach count, while the eleventh checks only the location,
        // since the cache holds ten.
        while (service.currentLocation == null || service.currentLocation.getTime() != fix.getTime()
                || count <= 10 && (GPSRecordingService.trackPoints == null || GPSRecordingService.trackPoints.size() < count)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("fix not taken: " + fix);
            }
            Thread.sleep(10);
        }
    }
}
