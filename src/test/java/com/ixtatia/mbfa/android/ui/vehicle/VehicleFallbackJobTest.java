/*
 * Skips sign-in so the user has no vehicle, opens "Vehicle" from the drawer, and checks that the
 * fallback fragment is shown. It then reads the model, type and start date of one row of its
 * production series table.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** Job: a user without a vehicle opens "Vehicle" and reads which production series the adapter serves. */
@RunWith(RobolectricTestRunner.class)
public class VehicleFallbackJobTest {

    @Test
    public void showsTheProductionSeriesTable() throws Exception {
        final MainActivity main = AppDriver.skipLogin();
        AppDriver.openDrawerItem(main, R.string.navigationTitleVehicle);

        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof VehicleFallbackFragment);
        final TableLayout table = (TableLayout) main.findViewById(R.id.list1);
        // Four rows in all. The one read below is at index 1, the first after index 0.
        assertEquals(4, table.getChildCount());
        assertEquals("A-Class", text(table, 1, R.id.model));
        assertEquals("W176", text(table, 1, R.id.type));
        assertEquals("since 09/2012", text(table, 1, R.id.since));
    }

    /**
     * column is a view id looked up inside the row, not a cell index.
     */
    private static String text(TableLayout table, int row, int column) {
        return ((TextView) table.getChildAt(row).findViewById(column)).getText().toString();
    }
}
