/*
 * Walks one parking entry through its notification schedule, using the app's own injector and
 * Robolectric's alarm and notification shadows. A stored user and vehicle come first because the
 * entry is tied to the vehicle's id. Adding the entry schedules a reminder and an expiry, which
 * the helpers read back from NotificationService by type. Firing alarms and idling the main looper
 * makes the reminder appear. The action service is then called directly, first with a Snooze
 * intent and later with the intent saved in the Hide button, and the schedule is checked after
 * each call.
 */
package com.ixtatia.mbfa.android.application.services.carlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.inject.Injector;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.notification.NotificationSearchVO;
import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.ixtatia.mbfa.android.domain.user.UserRepository;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleRepository;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;

/**
 * The parking reminder as the app's injector joins it (manifest's MBFAApplication): a reminder notification its
 * interval before the parking end, the expiry at the end; Snooze halves the time left to the reminder, Hide only
 * dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarlocatorReminderTest {

    /**
     * Milliseconds per minute, as a long so products such as 60 * MINUTE stay in long arithmetic.
     */
    private static final long MINUTE = 60L * 1000;

    @Test
    public void reminderComesItsIntervalBeforeTheEndFiresAsNotificationSnoozeHalvesTheTimeLeftAndHideDismissesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Injector injector = RoboGuice.getInjector(app);
        UserRepository users = injector.getInstance(UserRepository.class);
        users.saveUser(new UserVO("Max", "Muster", "user-1"));
        users.setCurrentUserId("user-1");
        VehicleVO vehicle = new VehicleVO("WDD2040081A123456", "C 200", "S-MB 123");
        vehicle.userId = "user-1";
        injector.getInstance(VehicleRepository.class).addVehicle(vehicle);
        // The vehicle is read back from the repository so that vehicle.id, used for the parking
        // entry, is the one the repository returns.
        vehicle = injector.getInstance(VehicleRepository.class).getVehicles("user-1").get(0);

        CarlocatorService carlocator = injector.getInstance(CarlocatorService.class);
        carlocator.setMaxPoiCount(10);
        long now = System.currentTimeMillis();
        PoiVO poi = new PoiVO(48.7758, 9.1829, new Date(now), vehicle.id);
        // Parking ends 60 minutes from now, the reference point for both scheduled notifications.
        poi.endTime = new Date(now + 60 * MINUTE);
        long poiId = carlocator.addPoi(poi);

        // The reminder is expected 10 minutes before the end, at now + 60 − 10 = now + 50 minutes;
        // the last argument is a 1000 ms delta that covers the time between reading now and
        // scheduling.
        assertEquals(now + 50 * MINUTE, date(poiId, NotificationService.NotificationType.FIRST), 1000);
        assertEquals(now + 60 * MINUTE, date(poiId, NotificationService.NotificationType.EXPIRE), 1000);

        // the alarm goes off: the reminder shows, with Hide and (10 minutes left) Snooze
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // operation.send fires the PendingIntent of the alarm the shadow reports as next, and
        // idling the main looper runs what that delivery posted, so the notification exists before
        // it is counted.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(2, shadowOf(notifications).getAllNotifications().get(0).actions.length);

        CarlocatorNotificationActionService actions = Robolectric.setupIntentService(CarlocatorNotificationActionService.class);
        // snoozedAt is taken just before the call, so the expected new reminder time is measured
        // from the snooze and not from the start of the test.
        long snoozedAt = System.currentTimeMillis();
        actions.onHandleIntent(new Intent("Carlocator_Action_Snooze").putExtra("Carlocator_PoiId", poiId));

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // With snoozedAt close to now, the reminder moves from now + 50 to about now + 30 minutes,
        // halfway to the unchanged expiry at now + 60.
        assertEquals(snoozedAt + 30 * MINUTE, date(poiId, NotificationService.NotificationType.FIRST), 1000);
        assertEquals(now + 60 * MINUTE, date(poiId, NotificationService.NotificationType.EXPIRE), 1000);

        // the snoozed reminder shows again; its Hide action dismisses it, with no new reminder: the expiry is left
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The Hide button is taken as actions[0] and identified by its title, so a change in
        // button order shows up here as a title mismatch.
        Notification.Action hide = shadowOf(notifications).getAllNotifications().get(0).actions[0];
        assertEquals(app.getString(R.string.carlocatorTextNotificationButtonActionHide), hide.title.toString());
        // getSavedIntent unpacks the intent inside the button's PendingIntent and hands it
        // straight to onHandleIntent, so the test uses the exact intent the notification carries.
        actions.onHandleIntent(shadowOf(hide.actionIntent).getSavedIntent());

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // One scheduled entry remains, and it is still the expiry at now + 60 minutes, so Hide
        // removed the reminder without scheduling another.
        assertEquals(1, scheduled(poiId).size());
        assertEquals(now + 60 * MINUTE, date(poiId, NotificationService.NotificationType.EXPIRE), 1000);
    }

    /**
     * Asks NotificationService for every notification scheduled with the carlocator data type and
     * this entry's id.
     */
    private static List<NotificationVO> scheduled(long poiId) {
        NotificationSearchVO search = new NotificationSearchVO();
        search.dataType = NotificationService.DataType.CARLOCATOR;
        search.dataId = poiId;
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(NotificationService.class).findNotifications(search);
    }

    /**
     * Returns the trigger time of the first scheduled notification of the given type; when there
     * is none it throws an AssertionError that names the type.
     */
    private static long date(long poiId, NotificationService.NotificationType type) {
        for (NotificationVO notification : scheduled(poiId)) {
            if (notification.type == type) {
                return notification.date.getTime();
            }
        }
        throw new AssertionError("no " + type + " notification");
    }
}
