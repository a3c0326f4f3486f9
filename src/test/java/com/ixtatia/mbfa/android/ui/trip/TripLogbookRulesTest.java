/*
 * Checks the logbook rules that TripService applies, using trips written straight into the drivers
 * logbook's trip manager. The first test sets the trips field, seeds four stopped trips, and
 * queries them with searchTrips. The departure mileages are compared in the order returned. The
 * second test checks TripUtils.splitDuration alone. stoppedTrip and search both use the trips
 * field, so they work only after the sign-in in the first test. await runs each rx observable to
 * its single result by idling the Robolectric main looper.
 */
package com.ixtatia.mbfa.android.ui.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;
import rx.functions.Action1;
import testsupport.AppDriver;

/**
 * The rules of the trips logbook that the trip screens rest on, through the app's TripService on the drivers logbook:
 * the search by date range, category and text, and the durations that the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class TripLogbookRulesTest {

    private static final String VIN = "WDD2040081A123456";

    /**
     * Set per test by signing in; null in durationsAreWholeHoursAndTheMinutesLeft, which does not
     * use it.
     */
    private TripService trips;

    @Test
    public void searchKeepsTheTripsOfTheChosenDaysAndCategory() throws Exception {
        trips = RoboGuice.getInjector(AppDriver.signIn("trip-searcher").getApplication()).getInstance(TripService.class);
        stoppedTrip(TripType.DLTripTypeBusinessTrip, "2016-02-29T23:30:00Z", 900, 1000, "Kirchstraße", "Markersdorf");
        stoppedTrip(TripType.DLTripTypeBusinessTrip, "2016-03-01T08:00:00Z", 1000, 1010, "Furtstraße", "Görlitz");
        stoppedTrip(TripType.DLTripTypePrivate, "2016-03-01T18:00:00Z", 1010, 1020, "Albertplatz", "Dresden");
        stoppedTrip(TripType.DLTripTypeBusinessTrip, "2016-03-02T00:00:00Z", 1020, 1030, "Hohe Straße", "Holtendorf");

        // Only the two trips departing on 1 March are expected, newest first: 18:00 (1010) before
        // 08:00 (1000). The trips at 23:30 on 29 February and at midnight on 2 March fall outside
        // the range.
        assertEquals(Arrays.asList(1010.0, 1000.0), departureMileages(search("", "2016-03-01", "2016-03-01", null)));
        // The range now reaches 2 March, but the private filter leaves only the Dresden trip,
        // departing at 1010.
        assertEquals(Arrays.asList(1010.0),
                departureMileages(search("", "2016-03-01", "2016-03-02", TripType.DLTripTypePrivate)));
        // Over all three days the business filter keeps three trips, newest first: 1020, 1000,
        // 900. The private trip at 1010 is skipped.
        assertEquals(Arrays.asList(1020.0, 1000.0, 900.0),
                departureMileages(search("", "2016-02-29", "2016-03-02", TripType.DLTripTypeBusinessTrip)));
        // the text search looks into the places
        assertEquals(Arrays.asList(1000.0), departureMileages(search("Görl", "2016-02-01", "2016-03-31", null)));
    }

    @Test
    public void durationsAreWholeHoursAndTheMinutesLeft() {
        // 2 h 5 min 59 s gives "2" and "5": the leftover seconds are dropped, not rounded up.
        assertEquals(Arrays.asList("2", "5"), Arrays.asList(TripUtils.splitDuration((2 * 60 + 5) * 60000L + 59000L)));
        // 26 hours stays "26": hours do not wrap at a day.
        assertEquals(Arrays.asList("26", "0"), Arrays.asList(TripUtils.splitDuration(26 * 3600000L)));
    }

    /**
     * Each trip is taken from stopTrip(VIN) and then overwritten. Arrival time equals departure
     * time, and only the arrival address is set. The search results are told apart by departure
     * mileage alone.
     */
    private void stoppedTrip(TripType type, String departureTime, double from, double to, String street, String locality) {
        // a new trip of the vehicle, as the service makes it at the ignition on
        TripModel trip = (TripModel) trips.stopTrip(VIN).model;
        trip.setTripType(type);
        trip.setTripStatus(TripStatus.STOPPED);
        trip.setDepartureTime(departureTime);
        trip.setArrivalTime(departureTime);
        // The mileages chain, each trip's arrival being the next one's departure: 900 to 1000,
        // 1000 to 1010, 1010 to 1020, 1020 to 1030.
        trip.setDepartureMileage(from);
        trip.setArrivalMileage(to);
        AddressModel address = new AddressModel();
        address.setStreetAddress(street);
        address.setAddressLocality(locality);
        trip.setArrivalAddress(address);
        assertEquals(DLResponse.SUCCESS, LogbookService2.getTripManager(RuntimeEnvironment.getApplication()).addTrip(trip));
    }

    private List<TripVO> search(String text, String from, String to, TripType type) {
        // Two page requests of 20 are passed. toList gathers every emitted trip into one list, so
        // await receives exactly one value.
        return await(trips.searchTrips(rx.Observable.just(new PageDetectorVO(0, 20), new PageDetectorVO(20, 20)),
                VIN, text, from, to, type).toList());
    }

    /**
     * Departure mileage works as an identifier here because each seeded trip has a different one.
     */
    private static List<Double> departureMileages(List<TripVO> found) {
        List<Double> mileages = new ArrayList<>();
        for (TripVO trip : found) {
            mileages.add(trip.departureMileage);
        }
        return mileages;
    }

    /** The service's observables run on a background thread and answer on the main looper. */
    private static <T> T await(rx.Observable<T> observable) {
        // Final lists let the anonymous callbacks hand back the value or error, which arrive on
        // the main looper while it is idled below.
        final List<T> result = new ArrayList<>();
        final List<Throwable> error = new ArrayList<>();
        observable.subscribe(new Action1<T>() {
            @Override
            public void call(T value) {
                result.add(value);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                error.add(e);
            }
        });
        // The wait ends on the first value or error, or after 5 s. Each round runs the work posted
        // to the main looper, then sleeps so the background thread can make progress.
        long deadline = System.currentTimeMillis() + 5000;
        while (result.isEmpty() && error.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!error.isEmpty()) {
            throw new AssertionError(error.get(0));
        }
        // More than one value would mean the observable was not collapsed by toList.
        assertEquals(1, result.size());
        return result.get(0);
    }
}
