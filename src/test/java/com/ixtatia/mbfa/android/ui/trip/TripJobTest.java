package com.ixtatia.mbfa.android.ui.trip;

import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.plugIntoVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.ui.common.view.SimpleRowView;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.meldalio.connected.car.driverslogbook.GPSRecordingService;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import roboguice.RoboGuice;
import standin.Geocoding;
import testsupport.AppDriver;

/**
 * The trips logbook of a signed-in user with a vehicle: trips recorded from the ignition events, listed from the drawer's
 * "Trips" item by category and date range, shown in detail, marked business with a note, deleted and exported as CSV.
 */
@RunWith(RobolectricTestRunner.class)
public class TripJobTest {

    private static final String VIN = "WDD2040081A131313";
    private static final String ADAPTER = "MB-1313";

    @Test
    public void ignitionOnAndOffRecordsTripsThatAreListedShownMarkedDeletedAndExported() throws Exception {
        MainActivity main = AppDriver.signInWithAdapter("trip-driver", VIN, ADAPTER);
        Application app = main.getApplication();
        // granted before the first drive, whose recording takes GPS fixes
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // places for the point where the first trip ends and the point where the second ends; the
        // detail and the CSV show their address fields
        Geocoding.place(51.142932, 14.881293, "Kirchstraße", "02829", "Markersdorf", "Sachsen", "Germany");
        Geocoding.place(51.149622, 14.998250, "Furtstraße", "02826", "Görlitz", "Sachsen", "Germany");

        // two trips, each from ignition on to ignition off: a short one in Markersdorf, then on to Görlitz
        drive(app, 54310, 54321, new double[][] { { 51.1425, 14.8805 }, { 51.142932, 14.881293 } });
        // ten fixes step 0.0006 in latitude and 0.0106 in longitude from the first stop, the tenth
        // at 51.148932, 14.987293; the eleventh is exactly the Görlitz place
        double[][] way = new double[11][];
        for (int i = 1; i <= 11; i++) {
            way[i - 1] = i == 11 ? new double[] { 51.149622, 14.998250 } : new double[] { 51.142932 + i * 0.0006, 14.881293 + i * 0.0106 };
        }
        // the second trip runs 12 km, 54321 to 54333
        drive(app, 54321, 54333, way);
        // the parking position of the first stop is removed at the next ignition on, and a new one made at the next stop
        assertEquals("Görlitz", RoboGuice.getInjector(app).getInstance(CarlocatorService.class).getFirstPoiForVin(VIN).city);
        // the diagnosis of each trip's end is uploaded to the vehicle backend
        HttpURLConnection status = (HttpURLConnection) new URL(app.getString(R.string.envBaseServerUrl)
                + "/carla/v2/tenants/mbfa/vehicles/" + VIN + "/status?filter=last").openConnection();
        JSONObject uploaded = new JSONArray(IOUtils.toString(status.getInputStream(), "UTF-8")).getJSONObject(0);
        assertEquals("TRIP_END", uploaded.getString("reason"));
        // the mileage sent is the second trip's end mileage
        assertEquals(54333, uploaded.getJSONObject("vehicleParameterValues").getJSONObject("mileage").getInt("value"));

        // the list's progress views rotate without end (an AnimationSet around an endless rotation): Robolectric's
        // running choreographer makes each of their frames due at once, so the looper never idles. Paused, it runs
        // frames only while the clock advances.
        ShadowChoreographer.setPaused(true);
        AppDriver.openDrawerItem(main, R.string.navigationTitleTrips);
        // the screen's transaction waits behind the next frame's traversal, which the paused choreographer runs in settle
        settle(20);
        TripListFragment trips = (TripListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // both trips, as the list opens with no category or date range picked
        assertEquals(2, trips.adapter.getItemCount());

        // the newest trip's detail: its places, mileage, distance, duration and route
        RecyclerView list = trips.tripRecyclerView;
        // a 720×2560 layout makes the rows children; row 0 is the newest trip, the drive to
        // Görlitz
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        list.getChildAt(0).performClick();
        settle(20);
        TripDetailFragment detail = (TripDetailFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // the second trip starts where the first one stopped, so both of its places are geocoded
        // ones
        assertEquals("02829 Markersdorf|Kirchstraße|02826 Görlitz|Furtstraße", text(main, R.id.textTripDetailDeparturePlace)
                + "|" + text(main, R.id.textTripDetailDeparturePlaceExtra) + "|" + text(main, R.id.textTripDetailArrivalPlace)
                + "|" + text(main, R.id.textTripDetailArrivalPlaceExtra));
        // 12 km is 54333 − 54321
        assertEquals("Departure: 54321 km|Arrival: 54333 km|12 km|0 h 0 min Trip duration", row(main, R.id.textTripDetailMilageStart)
                + "|" + row(main, R.id.textTripDetailMilageEnd) + "|" + row(main, R.id.textTripDetailDistance)
                + "|" + row(main, R.id.textTripDetailDuration));
        // the clock times depend on when the test runs, so only their HH:mm shape is checked
        assertTrue(text(main, R.id.textTripDetailDepartureTime).matches("\\d\\d:\\d\\d"));
        assertTrue(text(main, R.id.textTripDetailArrivalTime).matches("\\d\\d:\\d\\d"));
        // one route line, and one marker each for departure and arrival
        assertEquals(1, detail.mapController.map.polylines.size());
        assertEquals(2, detail.mapController.map.markers.size());

        // marked business, with a note
        detail.businessButton.performClick();
        detail.noteView.setText("customer visit");
        // settle before leaving the detail, so the business mark and the note are taken before it
        // goes
        settle(20);
        main.onBackPressed();
        settle(20);

        // the search's categories and date range
        trips = (TripListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // the business tab lists only the marked trip, the private tab only the other one
        trips.businessTabButton.performClick();
        settle(10);
        assertEquals(1, trips.adapter.getItemCount());
        assertEquals("customer visit", trips.adapter.items.get(0).trip.note);
        trips.privateTabButton.performClick();
        settle(10);
        assertEquals(1, trips.adapter.getItemCount());
        // a range of only yesterday leaves out both trips, which were made today; moving its end
        // to today brings the private trip back
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(trips.fromDateView, yesterday);
        pickDate(trips.toDateView, yesterday);
        assertEquals(0, trips.adapter.getItemCount());
        pickDate(trips.toDateView, Calendar.getInstance());
        assertEquals(1, trips.adapter.getItemCount());

        // the listed (private) trip deleted
        shadowOf(main).clickMenuItem(R.id.menu_editTrips);
        Menu selection = trips.adapter.actionMode.getMenu();
        selection.performIdentifierAction(R.id.action_select, 0);
        settle(10);
        selection.performIdentifierAction(R.id.action_delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        settle(20);
        assertEquals(0, trips.adapter.getItemCount());

        // the logbook exported as CSV: the business trip with its note is left
        shadowOf(main).clickMenuItem(R.id.menu_exportTrips);
        settle(20);
        // the started activity is a chooser, and the share intent is its EXTRA_INTENT
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri csv = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // the stream uri's path is read as a local file
        String content = new String(Files.readAllBytes(new File(csv.getPath()).toPath()), "UTF-8");
        assertTrue(content, content.contains("VIN: " + VIN));
        assertTrue(content, content.contains("Business;"));
        assertTrue(content, content.contains(";Kirchstraße, 02829, Markersdorf;"));
        // fields are separated by ";": arrival place, start and end mileage, distance and note
        assertTrue(content, content.contains(";Furtstraße, 02826, Görlitz;54321;54333;12;customer visit"));
        // the deleted private trip is in no row
        assertTrue(content, !content.contains("Private;"));

        // a trip that ends while the list is open comes into it
        drive(app, 54333, 54340, new double[][] { { 51.149622, 14.998250 } });
        settle(10);
        assertEquals(54340, trips.adapter.items.get(0).trip.arrivalMileage, 0.1);
    }

    private static void pickDate(TextView dateView, Calendar day) throws InterruptedException {
        dateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String row(MainActivity main, int id) {
        return ((SimpleRowView) main.findViewById(id)).getText().toString();
    }

    /**
     * each round gives background threads 20 ms and moves the main looper on 100 ms; 20 rounds are
     * 2 s of looper time
     */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Ignition on with the adapter reading the start mileage in the app's diagnosis cycle, the GPS fixes on the way
     * (the system runs the recording service that the logbook starts), ignition off with the adapter reading the end
     * mileage in the next cycle.
     */
    private static void drive(Application app, int startMileage, int endMileage, double[][] fixes) throws Exception {
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // ignition=on in the adapter's line, read in the next diagnosis cycle
        plugIntoVehicle(ADAPTER + " 1313 " + VIN + " " + startMileage + " 12.6 ignition=on");
        AppDriver.runDiagnosisCycle();
        Intent recording = null;
        // the last matching start wins, when the logbook started the service more than once
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, GPSRecordingService.class).equals(started.getComponent())) {
                recording = started;
            }
        }
        // the system would run the started service; the test builds it with that intent and starts
        // it itself, startId 1
        Robolectric.buildService(GPSRecordingService.class, recording).create().startCommand(0, 1);
        // the service is listed as running for any code that asks the ActivityManager; the list is
        // emptied again at the end of the drive
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, GPSRecordingService.class);
        shadowOf(activities).setServices(Collections.singletonList(running));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (double[] at : fixes) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(at[0]);
            fix.setLongitude(at[1]);
            fix.setAccuracy(8);
            // the looper clock moves one minute before each fix, so the elapsed realtimes of
            // consecutive fixes are a minute apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300); // the recording takes each fix on a thread of its own
        }
        plugIntoVehicle(ADAPTER + " 1313 " + VIN + " " + endMileage + " 12.6 ignition=off");
        AppDriver.runDiagnosisCycle();
        // 30 rounds let the trip's end (parking position, upload) finish before the service stops
        // being listed as running
        settle(30);
        shadowOf(activities).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }
}
