/*
 * Follows a vehicle reminder from scheduling to display, through the alarm manager and the
 * notification manager, under the app's own MBFAApplication and injector. The @Before method
 * stores a user, makes that user current and adds a vehicle whose id the reminders are attached
 * to. Each test creates a reminder due in three days with a one-day first reminder. It then fires
 * the next scheduled alarm and idles the main looper so the receiver and its handler run. The
 * first test checks the shown title and the following alarm; the second clears the current user
 * first and expects nothing to be shown.
 */
package com.ixtatia.mbfa.android.application.services.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.inject.Injector;
import com.ixtatia.mbfa.android.application.MBFAApplication;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;
import com.ixtatia.mbfa.android.domain.user.UserRepository;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleRepository;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import roboguice.RoboGuice;

/** A local notification: scheduled by NotificationServiceImpl, received by NotificationReceiver, shown by its handler. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    private MBFAApplication app;
    private Injector injector;
    private ShadowAlarmManager alarms;
    private long vehicleId;

    @Before
    public void signedInUser() {
        app = (MBFAApplication) RuntimeEnvironment.getApplication();
        injector = RoboGuice.getInjector(app);
        UserRepository users = injector.getInstance(UserRepository.class);
        users.saveUser(new UserVO("Max", "Mustermann", "max"));
        users.setCurrentUserId("max");
        VehicleVO vehicle = new VehicleVO("WDD2040081A123456", "Max's car", "S-MM 123");
        vehicle.userId = "max";
        injector.getInstance(VehicleRepository.class).addVehicle(vehicle);
        // vehicleId is read from the object after addVehicle and passed as the last ReminderVO
        // argument in both tests.
        vehicleId = vehicle.id;
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reminderAlarmIsReceivedShownByTheReminderHandlerAndTheNextOneScheduled() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 3);
        // Seconds and milliseconds are zeroed so the due time falls on a whole minute and the
        // alarm times below can be compared exactly.
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        // No recurrence, a one-day first reminder and no second reminder, so exactly two alarm
        // times are expected: one day before the due time, then the due time itself.
        injector.getInstance(ReminderService.class).createReminder(new ReminderVO("Oil change", null, due.getTime(),
                ReminderService.Recurrence.NEVER, ReminderService.Reminder.ONE_DAY, ReminderService.Reminder.WITHOUT,
                null, true, vehicleId));

        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        // The first alarm is the one-day reminder at due − 24 × 3600 × 1000 ms; for example, a due
        // time of day 3 at 10:00 triggers on day 2 at 10:00.
        assertEquals(due.getTimeInMillis() - 24 * 3600 * 1000L, first.triggerAtTime);
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Oil change", shadowOf(shown).getContentTitle());
        // After the reminder is handled, the next alarm is the due time itself, with no offset.
        assertEquals(due.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void withNoCurrentUserTheAlarmShowsNothing() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 3);
        injector.getInstance(ReminderService.class).createReminder(new ReminderVO("Oil change", null, due.getTime(),
                ReminderService.Recurrence.NEVER, ReminderService.Reminder.ONE_DAY, ReminderService.Reminder.WITHOUT,
                null, true, vehicleId));
        // The user is cleared after the reminder is scheduled, so the alarm still exists and fires
        // and only the display step finds no current user.
        injector.getInstance(UserRepository.class).setCurrentUserId((String) null);

        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }
}
