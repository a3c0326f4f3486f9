/*
 * Checks the parking tile that ParkingValueUpdater builds from a car-locator position alone. Four
 * cases each give their own subtitle and title: no position, a start time only, an end time ahead
 * and an end time already passed.
 */
package com.ixtatia.mbfa.android.ui.vehicle.updater;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleValueVO;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;

/** The dashboard's parking tile without live data: from the parking position of the car locator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParkingValueUpdaterTest {

    private static final long MINUTE = 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ParkingValueUpdater updater = new ParkingValueUpdater(context);

    @Test
    public void showsSinceWhenUntilWhenOrForHowLongTheParkingTimeIsOver() {
        final long now = System.currentTimeMillis();
        assertTile(null, R.string.vehicleItemSubtitleParkingUnknown, "Parking no value");

        // Parked 125 minutes before now, which is 2 hours and 5 minutes, with no end time yet.
        final PoiVO parked = new PoiVO(new Date(now - 125 * MINUTE), 1);
        assertTile(parked, R.string.vehicleItemSubtitleParkingSince, "2h 5min");

        // The same PoiVO is changed in place, so its start time stays the same and only the end
        // time picks the case.
        parked.endTime = new Date(now + 31 * MINUTE);
        assertTile(parked, R.string.vehicleItemSubtitleParkingTo, "30min");

        parked.endTime = new Date(now - 10 * MINUTE);
        assertTile(parked, R.string.vehicleItemSubtitleParkingExpired, "10min");
    }

    private void assertTile(PoiVO poi, int subtitle, String title) {
        // Each check resets the updater's data with only the position set. It then reads the first
        // item that buildItems returns for an adapter over an empty list.
        updater.setData(null, poi, false, false);
        final VehicleValueVO tile = updater.buildItems(new VehicleListAdapter(new ArrayList<VehicleValueVO>(), null)).get(0);
        assertEquals(subtitle, tile.subtitleResId);
        assertEquals(title, tile.title.toString());
    }
}
