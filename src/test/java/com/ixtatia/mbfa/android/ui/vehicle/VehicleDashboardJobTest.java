package com.ixtatia.mbfa.android.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** Job: the "Vehicle" dashboard of a user with a vehicle, without live data: the vehicle's header and tiles. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDashboardJobTest {

    @Test
    public void showsTheVehicleWithItsParkingAndDiagnosisTiles() throws Exception {
        final MainActivity main = AppDriver.signInWithVehicles("Max Mustermann", "WDD1760421J000004");
        shadowOf(Looper.getMainLooper()).idle();

        final VehicleValuesFragment dashboard =
                (VehicleValuesFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        VehicleValueVO header = null;
        VehicleValueVO parking = null;
        for (VehicleValueVO item : dashboard.adapter.items) {
            if (item.type == VehicleService.ItemType.HEADER) {
                header = item;
            } else if (item.type == VehicleService.ItemType.PARKING) {
                parking = item;
            }
        }
        assertEquals("WDD1760421J000004", header.title.toString());
        assertEquals(R.string.vehicleItemSubtitleParkingUnknown, parking.subtitleResId);
        assertTrue(dashboard.adapter.getItemCount() > 2);
    }
}
