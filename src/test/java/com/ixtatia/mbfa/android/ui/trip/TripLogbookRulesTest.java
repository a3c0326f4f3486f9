package com.ixtatia.mbfa.android.ui.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.trip.TripServiceImpl;
import com.ixtatia.mbfa.android.application.services.user.UserServiceImpl;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModelImpl;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.domain.user.UserEntity;
import com.ixtatia.mbfa.android.domain.user.UserRepositoryImpl;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.meldalio.connected.car.database.LogbookDatabaseManager;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.driverslogbook.TripManager;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.functions.Action1;

/**
 * The rules of the trips logbook that the trip screens rest on, through the app's TripServiceImpl on the drivers
 * logbook: the search by date range and category, marking a trip business or private, its note, deleting trips, the
 * CSV export, and the durations and places that the screens show.
 */
@RunWith(RobolectricTestRunner.class)
// MBFAApplication's module is not in the build yet: the services are joined here as MBFAModule joins them
@Config(application = Application.class)
public class TripLogbookRulesTest {

    private static final String VIN = "WDD2040081A123456";

    private Application app;
    private AppSettings settings;
    private TripServiceImpl trips;
    private TripManager tripManager;
    private String logbookId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(LogbookService2.class, "appContext", null);
        ReflectionHelpers.setStaticField(LogbookDatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LogbookDatabaseManager.class, "database", null);
        ActiveAndroid.initialize(new Configuration.Builder(app).addModelClass(UserEntity.class).create());
        settings = new AppSettings(app);
        UserRepositoryImpl users = new UserRepositoryImpl(settings);
        users.saveUser(new UserVO("Max", "Muster", "user-1"));
        users.setCurrentUserId("user-1");
        VehicleService vehicles = (VehicleService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { VehicleService.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getVehicle") ? new VehicleVO(VIN, "C 200", "GR-MB 4711") : null;
                    }
                });
        trips = new TripServiceImpl(app, settings, new UserServiceImpl(users, app, settings, null, null, null), vehicles,
                new EventCodeModelImpl());
        tripManager = LogbookService2.getTripManager(app);
        logbookId = ReflectionHelpers.callInstanceMethod(trips, "getLogbookIdByVin",
                ReflectionHelpers.ClassParameter.from(String.class, VIN));
    }

    @Test
    public void searchKeepsTheTripsOfTheChosenDaysAndCategory() {
        stoppedTrip(TripType.DLTripTypeBusinessTrip, "2016-02-29T23:30:00Z", 900, 1000, "Kirchstraße", "Markersdorf");
        stoppedTrip(TripType.DLTripTypeBusinessTrip, "2016-03-01T08:00:00Z", 1000, 1010, "Furtstraße", "Görlitz");
        stoppedTrip(TripType.DLTripTypePrivate, "2016-03-01T18:00:00Z", 1010, 1020, "Albertplatz", "Dresden");
        stoppedTrip(TripType.DLTripTypeBusinessTrip, "2016-03-02T00:00:00Z", 1020, 1030, "Hohe Straße", "Holtendorf");

        assertEquals(Arrays.asList(1010.0, 1000.0), departureMileages(search("", "2016-03-01", "2016-03-01", null)));
        assertEquals(Arrays.asList(1010.0),
                departureMileages(search("", "2016-03-01", "2016-03-02", TripType.DLTripTypePrivate)));
        assertEquals(Arrays.asList(1020.0, 1000.0, 900.0),
                departureMileages(search("", "2016-02-29", "2016-03-02", TripType.DLTripTypeBusinessTrip)));
        // the text search looks into the places
        assertEquals(Arrays.asList(1000.0), departureMileages(search("Görl", "2016-02-01", "2016-03-31", null)));
    }

    @Test
    public void aTripIsMarkedBusinessOrPrivateAndKeepsItsNote() {
        TripVO trip = TripUtils.toTripVO(stoppedTrip(TripType.DLTripTypeBusinessTrip, "2017-05-01T08:00:00Z", 10, 20,
                "Furtstraße", "Görlitz"));
        assertEquals(0, trip.type);
        final List<Object> changes = new ArrayList<>();
        trips.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                changes.add(((DataChangedEventVO) data).change);
            }
        });

        // the detail screen's private button sets type 1, its note field the note
        trip.type = 1;
        assertEquals(DLResponse.SUCCESS, trips.updateTrip(VIN, trip));
        trip.note = "customer visit";
        assertEquals(DLResponse.SUCCESS, trips.saveTrip(VIN, trip));

        TripVO stored = search("", "2017-05-01", "2017-05-01", TripType.DLTripTypePrivate).get(0);
        assertTrue(stored.type != 0);
        assertEquals("customer visit", stored.note);
        assertEquals(Arrays.asList(DataChangedEventVO.Change.update, DataChangedEventVO.Change.update), changes);
        trip.type = 0;
        trips.updateTrip(VIN, trip);
        assertEquals(0, search("", "2017-05-01", "2017-05-01", TripType.DLTripTypeBusinessTrip).get(0).type);
    }

    @Test
    public void deletingTripsGivesBackTheIdsDeleted() {
        String id = stoppedTrip(TripType.DLTripTypePrivate, "2018-01-01T08:00:00Z", 10, 20, "Furtstraße", "Görlitz")
                .getModuleTripId();
        List<String> deleted = await(trips.deleteTrips(VIN, Arrays.asList(id, "no-such-trip")));
        assertEquals(Collections.singletonList(id), deleted);
        assertEquals(0, search("", "2018-01-01", "2018-01-01", null).size());
    }

    @Test
    public void exportWritesTheLogbookOfTheVehicleAsCsvInTheChosenUnit() throws Exception {
        stoppedTrip(TripType.DLTripTypeBusinessTrip, "2016-03-01T08:00:00Z", 1000, 1100, "Furtstraße", "Görlitz");
        settings.setInt(R.string.prefkeySettingDistanceUnit, 1);

        List<File> files = await(trips.exportDataAsync(VIN));
        assertEquals(1, files.size());
        File csv = files.get(0);
        assertTrue(csv.getName(), csv.getName().matches("Logbook_C 200_\\d{8}\\.csv"));
        assertEquals(app.getExternalFilesDir("export"), csv.getParentFile());
        String content = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
        assertTrue(content, content.contains("Vehicle: C 200, license plate: GR-MB 4711, VIN: " + VIN));
        assertTrue(content, content.contains("Distance (mi)"));
        // 100 km driven, in miles
        assertTrue(content, content.contains("Business;") && content.contains(";621;683;62;"));
    }

    @Test
    public void durationsAreWholeHoursAndTheMinutesLeft() {
        assertEquals(Arrays.asList("2", "5"), Arrays.asList(TripUtils.splitDuration((2 * 60 + 5) * 60000L + 59000L)));
        assertEquals(Arrays.asList("26", "0"), Arrays.asList(TripUtils.splitDuration(26 * 3600000L)));
    }

    private TripModel stoppedTrip(TripType type, String departureTime, double from, double to, String street,
            String locality) {
        TripModel trip = (TripModel) tripManager.getTripsByType(logbookId, type).model;
        trip.setTripStatus(TripStatus.STOPPED);
        trip.setDepartureTime(departureTime);
        trip.setArrivalTime(departureTime);
        trip.setDepartureMileage(from);
        trip.setArrivalMileage(to);
        AddressModel address = new AddressModel();
        address.setStreetAddress(street);
        address.setAddressLocality(locality);
        trip.setArrivalAddress(address);
        assertEquals(DLResponse.SUCCESS, tripManager.addTrip(trip));
        return trip;
    }

    private List<TripVO> search(String text, String from, String to, TripType type) {
        return await(trips.searchTrips(rx.Observable.just(new PageDetectorVO(0, 20), new PageDetectorVO(20, 20)),
                VIN, text, from, to, type).toList());
    }

    private static List<Double> departureMileages(List<TripVO> found) {
        List<Double> mileages = new ArrayList<>();
        for (TripVO trip : found) {
            mileages.add(trip.departureMileage);
        }
        return mileages;
    }

    /** The service's observables run on a background thread and answer on the main looper. */
    private static <T> T await(rx.Observable<T> observable) {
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
        assertEquals(1, result.size());
        return result.get(0);
    }
}
