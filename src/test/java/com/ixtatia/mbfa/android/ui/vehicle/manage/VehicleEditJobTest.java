/*
 * Tests the vehicle edit screen, reached from the drawer's vehicle list through its "Edit vehicle"
 * item and confirmed with the toolbar's done button. The first test changes name, plate and
 * insurance. It then polls VehicleService until the active vehicle's name changes, and reads the
 * user's garage from the server to find the new data there too. The second test deletes the
 * vehicle on the server before saving, then polls the latest dialog until it shows the
 * update-failed text.
 */
package com.ixtatia.mbfa.android.ui.vehicle.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import roboguice.RoboGuice;

import testsupport.AppDriver;

/** Job: the user edits the vehicle from the header's "Edit vehicle": saved on the backend and locally. */
@RunWith(RobolectricTestRunner.class)
public class VehicleEditJobTest {

    @Test
    public void savesNamePlateAndInsuranceOnTheBackendAndLocally() throws Exception {
        final MainActivity main = AppDriver.signInWithVehicles("Max Mustermann", "WDD1760421J000007");
        // The vehicle list view is given along with the title so the drawer entry inside it is the
        // one tapped.
        AppDriver.openDrawerItem(main, R.id.vehicle_list, R.string.navigationTitleEditVehicle);
        final Activity edit = AppDriver.next(main);
        assertTrue(edit instanceof VehicleManageActivity);

        ((EditTextView) edit.findViewById(R.id.vehicle_manage_name)).setText("Family car");
        ((EditTextView) edit.findViewById(R.id.vehicle_manage_plate)).setText("S-MM 123");
        // The toggle shows the insurance fields, so it is tapped before the insurance name is set.
        edit.findViewById(R.id.vehicle_manage_insurance_toogle).performClick();
        ((EditTextView) edit.findViewById(R.id.vehicle_manage_insurance_name)).setText("Allianz");
        edit.findViewById(R.id.toolbar_button_done).performClick();
        final VehicleService vehicles = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(VehicleService.class);
        VehicleVO saved = vehicles.getActiveVehicle();
        // Waits up to 200 rounds of 30 ms plus a main-looper idle for the save to reach the local
        // store; if the name never changes, the assertions below fail.
        for (int i = 0; i < 200 && !"Family car".equals(saved.name); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            saved = vehicles.getActiveVehicle();
        }

        assertEquals("S-MM 123", saved.plate);
        assertEquals("Allianz", saved.insurance.name);
        // The user name is URL-encoded with %20 in the path; the garage must hold both the new
        // name and the new plate.
        final String garage = IOUtils.toString(new URL("https://127.0.0.1:8089/carla/registeredUsers/Max%20Mustermann")
                .openStream(), "UTF-8");
        assertTrue(garage, garage.contains("Family car") && garage.contains("S-MM 123"));
    }

    @Test
    public void anUpdateThatTheBackendRejectsIsReportedAsSuch() throws Exception {
        final MainActivity main = AppDriver.signInWithVehicles("Erika Mustermann", "WDD1760421J000008");
        AppDriver.openDrawerItem(main, R.id.vehicle_list, R.string.navigationTitleEditVehicle);
        final Activity edit = AppDriver.next(main);
        // the vehicle has left the garage elsewhere: the backend no longer takes its data
        final HttpURLConnection delete = (HttpURLConnection) new URL(
                "https://127.0.0.1:8089/carla/registeredUsers/Erika%20Mustermann/vehicles/WDD1760421J000008").openConnection();
        delete.setRequestMethod("DELETE");
        // The 200 confirms the vehicle is gone on the server before the edit is saved.
        assertEquals(200, delete.getResponseCode());

        ((EditTextView) edit.findViewById(R.id.vehicle_manage_name)).setText("Family car");
        edit.findViewById(R.id.toolbar_button_done).performClick();
        final String failed = edit.getString(R.string.backendProblemVehicleUpdateFailed);
        String shown = null;
        // Polls the same way as the first test; a missing dialog leaves shown null, so polling
        // goes on.
        for (int i = 0; i < 200 && !failed.equals(shown); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's text1 view holds the message; String.valueOf turns its CharSequence
            // into a String for the comparison.
            shown = dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.text1)).getText());
        }
        assertEquals(failed, shown);
    }
}
