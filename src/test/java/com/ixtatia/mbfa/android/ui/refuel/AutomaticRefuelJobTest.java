package com.ixtatia.mbfa.android.ui.refuel;

import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.plugIntoVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelNotificationActionService;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.AppDriver;

/**
 * Job: the fuel level of the connected vehicle, as its adapter reports it in the app's diagnosis cycles
 * (GlobalModelHandler, FuelModel, FuelHandler): a rise is logged as a refuel and notified, the notification opens its
 * detail; a level under the warning level of the settings is warned of once until the next refuel, the vehicle's own
 * reserve state too.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticRefuelJobTest {

    private static final String VIN = "WDD1760421J000003";
    private static final String ADAPTER = "MB-0003";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void warnsOfALowLevelOnceUntilTheNextRefuelLogsTheRefuelAndItsNotificationOpensTheDetail() throws Exception {
        AppDriver.signInWithAdapter("Erika Mustermann", VIN, ADAPTER);

        // The warning level is 10. 30 to 9 warns once; 8 and 7 do not warn again, but 7 with
        // reserve on warns of the reserve. The rise to 50 logs a refuel of 50 - 7 = 43, and 9.5
        // then warns again: two low warnings, one reserve warning, one refuel.
        adapterReports(30.0, false);
        adapterReports(9.0, false);
        adapterReports(8.0, false);
        adapterReports(7.0, true);
        adapterReports(50.0, false);
        adapterReports(9.5, false);

        // The low text takes the VIN and the warning level.
        final String low = app.getString(R.string.vehicleNotificationVolumeLow, VIN, 10);
        final String reserve = app.getString(R.string.vehicleNotificationVolumeReserve, VIN);
        final List<String> texts = new ArrayList<String>();
        Notification refuel = null;
        // the four, beside the cyclic diagnosis' own
        for (Notification notification : awaitNotifications(5)) {
            texts.add(shadowOf(notification).getContentText().toString());
            if (app.getString(R.string.refuelNotificationText).equals(texts.get(texts.size() - 1))) {
                refuel = notification;
            }
        }
        assertEquals(texts.toString(), 2, Collections.frequency(texts, low));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, reserve));

        // The tap's saved intent runs through the action service, which starts the activity shown
        // below.
        final Intent tapped = shadowOf(refuel.contentIntent).getSavedIntent();
        Robolectric.buildIntentService(RefuelNotificationActionService.class, tapped).create().handleIntent();
        final Intent opened = shadowOf(app).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof RefuelDetailFragment);
        // 43 is the rise from 7 to 50.
        assertEquals("Filling quantity approximately 43",
                ((EditTextView) main.findViewById(R.id.refuel_edit_fueled_liters)).getText());
    }

    /** The vehicle's fuel volume and reserve state, as its adapter reads them in the next diagnosis cycle. */
    private void adapterReports(double fuelVolume, boolean reserve) throws Exception {
        // Fuel volume and reserve state are appended to the adapter's report.
        plugIntoVehicle(ADAPTER + " 0003 " + VIN + " 12345 12.6 fuel=" + fuelVolume + " reserve="
                + (reserve ? "on" : "off"));
        AppDriver.runDiagnosisCycle();
    }

    private List<Notification> awaitNotifications(int count) throws InterruptedException {
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications arrive from other threads. This polls up to 400 times at 30 ms, about 12
        // s, then requires the exact count.
        for (int i = 0; i < 400 && shadowOf(notifications).size() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications();
    }
}
