/*
 * Signs in a user with an adapter, runs one diagnosis cycle whose adapter line carries the fault
 * code CC001221, then opens the event log from Help and checks its first row and its CSV export.
 * The adapter name and the VIN in the plugged-in line must match the ones given at sign-in. The
 * list is measured and laid out by hand before it is read, and the export is expected to write a
 * file and then open a chooser to share it.
 */
package com.ixtatia.mbfa.android.ui.events;

import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.plugIntoVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.event.EventLogExporter;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Date;
import java.util.List;

import testsupport.AppDriver;

/**
 * The event log, opened from Help by a signed-in user whose adapter reported a fault (CAN bus off) in the app's
 * diagnosis cycle: the event is listed with its time and VIN, and exported as event_log.csv for sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogJobTest {

    /**
     * The same VIN appears in the sign-in, the adapter line, the row's vin field and the CSV line,
     * so all four have to agree.
     */
    private static final String VIN = "WDD2050041F515151";

    @Test
    public void theDiagnosisEventsAreListedAndExported() throws Exception {
        MainActivity main = AppDriver.signInWithAdapter("event-driver", VIN, "MB-5151");
        // The line starts with the adapter name from sign-in and ends with the code that the event
        // row must show.
        plugIntoVehicle("MB-5151 5151 " + VIN + " 12345 12.6 CC001221");
        AppDriver.runDiagnosisCycle();

        AppDriver.openDrawerItem(main, R.string.navigationTitleHelp);
        main.findViewById(R.id.help_button_event_log).performClick();
        // Runs the posted fragment transaction, so the event list is in content_frame before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EventListFragment log = (EventListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = (RecyclerView) log.getView().findViewById(R.id.event_recycler_view);
        // A RecyclerView without a measure and layout pass has no child views, so getChildAt(0)
        // would return null; 720 by 2560 pixels leaves room for the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        View row = list.getChildAt(0);
        assertEquals("CC001221", ((TextView) row.findViewById(R.id.code)).getText().toString());
        // The vin field shows the VIN after a " | " separator.
        assertEquals(" | " + VIN, ((TextView) row.findViewById(R.id.vin)).getText().toString());
        // Only the length of the formatted time is compared, so the check does not depend on the
        // exact minute at which the event was stamped.
        assertEquals(DateUtils.formatDate(main, new Date(), DateUtils.DateStyle.TIME).length(),
                ((TextView) row.findViewById(R.id.timestamp)).getText().length());

        // Calls the fragment's menu handler directly, as if the export item had been chosen.
        log.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        List<String> csv = FileUtils.readLines(new File(EventLogExporter.getEventLogPath(main)), "UTF-8");
        // The third line of the file carries the event: any prefix, then the code and the VIN
        // separated by semicolons, then an empty last field.
        assertTrue(csv.get(2), csv.get(2).matches(".+;CC001221;" + VIN + ";"));
        // After the export, the next started activity is a chooser titled with the file name.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("event_log.csv", share.getStringExtra(Intent.EXTRA_TITLE));
    }
}
