package com.ixtatia.mbfa.android.ui.carlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.inject.Injector;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.user.UserRepository;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleRepository;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;
import standin.Geocoding;
import standin.StandInServer;

/**
 * The parking position created at ignition off (IgnitionHandler starts CreatePoiNoUiTask with the vehicle's VIN):
 * a position for the vehicle at the current location, with the address of the geocoding answer; none while one exists.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePoiNoUiTaskTest {

    private static final String VIN = "WDD2040081A123456";

    @Test
    public void positionIsStoredAtTheCurrentLocationWithItsAddressOnlyOnce() throws Exception {
        StandInServer.start();
        Geocoding.place(48.7758, 9.1829, "Königstraße 12", "70173", "Stuttgart", "Baden-Württemberg", "Germany");
        Application app = RuntimeEnvironment.getApplication();
        Injector injector = RoboGuice.getInjector(app);
        UserRepository users = injector.getInstance(UserRepository.class);
        // Saves the user, makes it current and links the vehicle to it by userId, the state a
        // signed-in user with this vehicle has.
        users.saveUser(new UserVO("Max", "Muster", "user-1"));
        users.setCurrentUserId("user-1");
        VehicleVO vehicle = new VehicleVO(VIN, "C 200", "S-MB 123");
        vehicle.userId = "user-1";
        injector.getInstance(VehicleRepository.class).addVehicle(vehicle);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.7759);
        fix.setLongitude(9.1830);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        CarlocatorService carlocator = injector.getInstance(CarlocatorService.class);
        // The task finishes asynchronously, so its result is polled for below instead of read at
        // once.
        new CreatePoiNoUiTask(app, VIN).execute();
        PoiVO poi = null;
        // Same bound as elsewhere: at most 100 rounds of 50 ms sleep and 100 ms of looper time,
        // stopping once the position has an address line.
        for (int i = 0; i < 100 && (poi == null || poi.addressLine == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            poi = carlocator.getFirstPoiForVin(VIN);
        }
        assertNotNull(poi);
        assertEquals(48.7759, poi.latitude, 1e-6);
        assertEquals(9.1830, poi.longitude, 1e-6);
        assertEquals("Königstraße 12", poi.addressLine);
        assertEquals("70173", poi.postalCode);
        assertEquals("Stuttgart", poi.city);

        // Fixed waits instead of polling, since the expected outcome is that nothing new appears:
        // the VIN must still have one position, not two.
        new CreatePoiNoUiTask(app, VIN).execute();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, carlocator.getPoisForVin(VIN).size());
    }
}
