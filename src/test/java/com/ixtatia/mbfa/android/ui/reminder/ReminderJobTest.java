package com.ixtatia.mbfa.android.ui.reminder;

import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.activate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import testsupport.AppDriver;

/** The reminder list, opened from the drawer's "Reminder" item by a signed-in user whose vehicle the sync brought in. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

    @Test
    public void theDefaultRemindersAreListedAndASwitchedOnOneIsNotified() throws Exception {
        StandInServer.start();
        activate("reminder-driver", "WDD2050041F141414", "MB-1414");
        MainActivity main = AppDriver.signIn("reminder-driver");
        AppDriver.openDrawerItem(main, R.string.navigationTitleReminder);

        RecyclerView list = (RecyclerView) main.findViewById(R.id.reminder_recycler_view);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.reminderItemTitle)).getText().toString());
        }
        assertEquals(Arrays.asList(main.getString(R.string.reminderInitialTyrePressure), main.getString(R.string.reminderInitialOilLevel),
                main.getString(R.string.reminderInitialNormalTyres), main.getString(R.string.reminderInitialGeneralInspection),
                main.getString(R.string.reminderInitialSnowTyres)), titles);

        // the default reminders are off; switched on, the reminder's notification is scheduled and comes at its time
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.getNextScheduledAlarm());
        list.getChildAt(0).findViewById(R.id.reminderItemEnabled).performClick();
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(titles.get(0), shadowOf(shown).getContentTitle());
    }
}
