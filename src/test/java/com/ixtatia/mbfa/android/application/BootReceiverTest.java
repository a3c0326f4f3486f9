/*
 * Checks that a boot-completed broadcast makes the application schedule an alarm for a
 * notification that is already stored for the current user. The test stores a user and one expiry
 * notification due an hour ahead, confirms that no alarm exists yet, and sends the broadcast. It
 * then polls, because the rescheduling runs on a thread of its own, and compares the alarm's time
 * with the notification's date.
 */
package com.ixtatia.mbfa.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.inject.Injector;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.domain.notification.NotificationRepository;
import com.ixtatia.mbfa.android.domain.notification.NotificationVO;
import com.ixtatia.mbfa.android.domain.user.UserRepository;
import com.ixtatia.mbfa.android.domain.user.UserVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

import roboguice.RoboGuice;

/** After a reboot: BootReceiver → MBFAApplication.startBackgroundTasks, which schedules the stored notifications again. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootCompletedSchedulesTheUsersStoredNotificationsAgain() throws Exception {
        MBFAApplication app = (MBFAApplication) RuntimeEnvironment.getApplication();
        Injector injector = RoboGuice.getInjector(app);
        UserRepository users = injector.getInstance(UserRepository.class);
        users.saveUser(new UserVO("Max", "Mustermann", "max"));
        // A current user has to be set, and the notification below is stored for that user's id.
        users.setCurrentUserId("max");
        NotificationVO pending = new NotificationVO(NotificationService.NotificationType.EXPIRE,
                new Date(System.currentTimeMillis() + 3600 * 1000L));
        pending.dataId = "7";
        pending.dataType = NotificationService.DataType.REMINDER;
        pending.userId = "max";
        injector.getInstance(NotificationRepository.class).save2(pending);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Storing the notification alone schedules no alarm, so any alarm found later comes from
        // the boot handling.
        assertNull(alarms.peekNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // the background tasks run on a thread of their own
        for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++) {
            // This runs up to 100 rounds of idling the main looper and sleeping 50 ms, about five
            // seconds in all, and stops once an alarm appears.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The alarm's trigger time must equal the notification's date in milliseconds.
        assertEquals(pending.date.getTime(), alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
