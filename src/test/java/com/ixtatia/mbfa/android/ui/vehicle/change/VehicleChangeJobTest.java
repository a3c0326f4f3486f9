/*
 * Checks that picking the other of two signed-in vehicles in the change-vehicle screen makes it
 * the active vehicle and closes that screen.
 */
package com.ixtatia.mbfa.android.ui.vehicle.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;

import testsupport.AppDriver;

/** Job: a user with two vehicles changes the active one from the header's "Change vehicle". */
@RunWith(RobolectricTestRunner.class)
public class VehicleChangeJobTest {

    @Test
    public void makesThePickedVehicleTheActiveOne() throws Exception {
        final MainActivity main = AppDriver.signInWithVehicles("Max Mustermann", "WDD1760421J000005", "WDD2460011J000006");
        final VehicleService vehicles = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(VehicleService.class);
        final String before = vehicles.getActiveVehicle().vin;

        AppDriver.openDrawerItem(main, R.id.vehicle_list, R.string.navigationTitleChangeVehicle);
        final VehicleChangeActivity change = (VehicleChangeActivity) AppDriver.next(main);
        // Each fragment is one vehicle's page. With two vehicles, exactly one page has a VIN other
        // than the active one, and that page's empty view is the view tapped.
        for (Fragment page : change.getFragmentManager().getFragments()) {
            final VehicleChangeFragment vehiclePage = (VehicleChangeFragment) page;
            if (!vehiclePage.vehicleChange.vin.equals(before)) {
                vehiclePage.getView().findViewById(android.R.id.empty).performClick();
            }
        }
        // Two seconds of main-looper time let the change take effect and the activity finish
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Whichever of the two VINs was active before, the other one must be active now.
        assertEquals(before.equals("WDD1760421J000005") ? "WDD2460011J000006" : "WDD1760421J000005",
                vehicles.getActiveVehicle().vin);
        assertTrue(change.isFinishing());
    }
}
