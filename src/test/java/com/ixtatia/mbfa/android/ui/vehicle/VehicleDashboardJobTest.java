/*
 * Signs in a user with one vehicle that has no status on the backend, then reads the dashboard
 * adapter's value objects rather than its views. Four kinds of item are checked: the header title
 * and extra, the mileage placeholder, the unknown parking subtitle and the no-dealer title.
 * dashboard idles the main looper before taking the fragment from the content frame. item then
 * finds an entry either by item type or by diagnosis data id.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.DiagnosisVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.HeaderVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** Job: the "Vehicle" dashboard of a user with a vehicle without a status on the backend: header and placeholder tiles. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDashboardJobTest {

    @Test
    public void showsTheVehicleWithPlaceholdersWhileTheBackendHasNoStatus() throws Exception {
        final String vin = "WDD1760421J000004";
        final MainActivity main = AppDriver.signInWithVehicles("Max Mustermann", vin);
        final VehicleValuesFragment dashboard = dashboard(main);
        // The header carries the VIN as its title, since the vehicle has no status to give it
        // another.
        final HeaderVehicleValueVO header = (HeaderVehicleValueVO) item(dashboard, VehicleService.ItemType.HEADER, null);
        assertEquals(vin, header.title.toString());
        assertEquals(main.getString(R.string.changeVehicleDisconnectedConnectionDateUnknown), header.extra);
        // The mileage is found by its diagnosis data id, with the type argument ignored, and shows
        // "-" while no value exists.
        assertEquals("-", item(dashboard, null, "mileage").title.toString());
        // The parking tile is compared by string resource id, not by text, because it holds the
        // id.
        assertEquals(R.string.vehicleItemSubtitleParkingUnknown, item(dashboard, VehicleService.ItemType.PARKING, null).subtitleResId);
        assertEquals(main.getString(R.string.vehicleItemTitleNoDealer), item(dashboard, VehicleService.ItemType.DEALER, null).title);
    }

    static VehicleValuesFragment dashboard(MainActivity main) {
        // Idling first runs the pending fragment transaction and posted work, so the lookup sees
        // the current dashboard fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (VehicleValuesFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The dashboard's item of the given type, or the diagnosis value of the given data id. */
    static VehicleValueVO item(VehicleValuesFragment dashboard, VehicleService.ItemType type, String dataId) {
        for (VehicleValueVO item : dashboard.adapter.items) {
            // With dataId null, items match by type alone. Otherwise only DiagnosisVehicleValueVO
            // items with an equal dataId match, whatever their type. The first match in adapter
            // order is returned.
            if (dataId == null ? item.type == type
                    : item instanceof DiagnosisVehicleValueVO && dataId.equals(((DiagnosisVehicleValueVO) item).dataId)) {
                return item;
            }
        }
        // No match fails the test, naming both search keys.
        throw new AssertionError("no item " + type + " " + dataId);
    }
}
