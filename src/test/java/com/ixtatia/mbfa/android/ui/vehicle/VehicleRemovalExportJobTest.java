/*
 * Checks that when a vehicle is deleted from the user's garage on the backend, a sync leads to a
 * dialog on the main screen. That dialog's OK button exports the vehicle's refuel log as a zip,
 * opens the zip with an ACTION_VIEW intent and removes the vehicle locally. A refuel is stored
 * first so that the export has an entry. The deletion is sent over HTTP before the sync so that
 * the sync finds the vehicle gone.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.zip.ZipFile;

import roboguice.RoboGuice;

import testsupport.AppDriver;

/** Job: a vehicle removed on the backend: the main screen offers the export, zips the chosen logs, deletes the vehicle. */
@RunWith(RobolectricTestRunner.class)
public class VehicleRemovalExportJobTest {

    @Test
    public void exportsTheLogsOfTheRemovedVehicleAsZipAndDeletesIt() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final MainActivity main = AppDriver.signInWithVehicles("Erika Mustermann", "WDD2460011J000002");
        final VehicleService vehicles = RoboGuice.getInjector(app).getInstance(VehicleService.class);
        // The refuel belongs to the active vehicle, the only one signed in here, so the zip later
        // holds an entry named after that VIN.
        final RefuelVO refuel = new RefuelVO(vehicles.getActiveVehicle().id, new Date(), "EUR");
        refuel.fuelAmount = 40;
        RoboGuice.getInjector(app).getInstance(RefuelService.class).insertRefuel(refuel);

        final HttpURLConnection removal = (HttpURLConnection) new URL(
                "https://127.0.0.1:8089/carla/registeredUsers/Erika%20Mustermann/vehicles/WDD2460011J000002").openConnection();
        removal.setRequestMethod("DELETE");
        // The backend answers the DELETE with 200 before the sync runs. The sync and the looper
        // idle then let the main screen show its dialog.
        assertEquals(200, removal.getResponseCode());
        AppDriver.sync();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent opened = null;
        // The zip is written off the main thread, so this polls at most 200 times, 30 ms apart,
        // for about six seconds. Each round idles the main looper and checks for a started
        // activity.
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        final ZipFile zip = new ZipFile(new File(opened.getData().getPath()));
        assertTrue(zip.entries().nextElement().getName().startsWith("Refuel_WDD2460011J000002"));
        zip.close();
        // The list is empty because the export also deleted the user's one vehicle.
        assertTrue(vehicles.getAllVehicles().isEmpty());
    }
}
