package com.ixtatia.mbfa.android.ui.refuel;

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

import java.util.Date;

import testsupport.AppDriver;

/**
 * Job: a refuel detected from the fuel level (what FuelHandler starts for the connected vehicle on the fuel event
 * 1174) is logged and notified; the notification opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticRefuelJobTest {

    @Test
    public void logsTheDetectedRefuelAndItsNotificationOpensTheDetail() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppDriver.signInWithVehicles("Erika Mustermann", "WDD1760421J000003");

        new CreateRefuelTask(app, "WDD1760421J000003", new Date(), -35.0).execute();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && shadowOf(notifications).size() == 0; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.refuelNotificationText), shadowOf(notification).getContentText().toString());

        final Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildIntentService(RefuelNotificationActionService.class, tapped).create().handleIntent();
        final Intent opened = shadowOf(app).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof RefuelDetailFragment);
        assertEquals("Filling quantity approximately 35",
                ((EditTextView) main.findViewById(R.id.refuel_edit_fueled_liters)).getText());
    }
}
