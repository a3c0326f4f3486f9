/*
 * Runs the add-vehicle wizard end to end with everything it needs already in place, then checks
 * what it left in the app. The paired adapter and its vehicles file, the portal activation and a
 * GPS fix are all set up before the wizard opens, so the steps that read them find them. The
 * helpers from SetupWizardRun do the work: openSetupFromDrawerHeader signs in and opens the
 * wizard, and runWizard taps each active step's button until the success view shows or a step
 * fails.
 */
package com.ixtatia.mbfa.android.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;

import org.junit.Test;

import roboguice.RoboGuice;

/**
 * Add vehicle: the whole wizard, from the drawer header to the started cyclic diagnosis: the activated vehicle is
 * synced into the app, its parking position stored.
 */
public class SetupWizardJobTest extends SetupWizardRun {

    /**
     * The same VIN goes into the adapter's vehicles file and the portal activation, and is the key
     * for all three checks of the app's state at the end.
     */
    private static final String VIN = "WDD2050041F123456";

    @Test
    public void addVehicleRunsTheWizardThrough() throws Exception {
        adapterInVehicle("MB-4711", "4711", VIN);
        serviceActivatedOnPortal(VIN);
        // A fix with 5 m accuracy and the current time, delivered through the shadow
        // LocationManager; the parking position checked at the end is taken from it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.7759);
        here.setLongitude(9.1830);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        SetupActivity setup = openSetupFromDrawerHeader();
        MBFASetupStepView failed = runWizard(setup);

        // runWizard answers null only when the success container is visible. On an error screen
        // the step's text becomes the assertion message, so a failure names the screen the wizard
        // stopped on.
        assertNull(failed == null ? null : text(failed), failed);
        // a new vehicle has no preferred dealer yet
        assertEquals(app.getString(R.string.setupStepSelectDealerResultText, app.getString(R.string.commonUndefined)),
                text(step(setup, 4)));
        // The vehicle, its parking POI and the scheduled diagnosis workflow are read from the
        // app's own services, not from the wizard's views.
        assertTrue(RoboGuice.getInjector(app).getInstance(VehicleService.class).hasVehicle(VIN));
        assertNotNull(RoboGuice.getInjector(app).getInstance(CarlocatorService.class).getFirstPoiForVin(VIN));
        assertTrue(Framework.getInstance().getDiagnosisManager().getWorkflow().isScheduled());
    }
}
