/*
 * Starts the server and activates an adapter and VIN for a user, then signs in and opens Reminder.
 * The test checks the five default reminders in their order, switches the first one on and fires
 * its scheduled alarm to get its notification, then sets date, time, recurrence and two earlier
 * reminders in the detail. It verifies the date in the list row and the picked values when the
 * detail is opened again. The row at index 0 is the same reminder throughout.
 */
package com.ixtatia.mbfa.android.ui.reminder;

import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.activate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;
import testsupport.AppDriver;

/** The reminder list, opened from the drawer's "Reminder" item by a signed-in user whose vehicle the sync brought in. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

    @Test
    public void theDefaultRemindersAreListedASwitchedOnOneIsNotifiedAndItsDatesArePickedInItsDetail() throws Exception {
        StandInServer.start();
        // The adapter and VIN are activated for the user before sign-in, so a vehicle exists once
        // the user is signed in.
        activate("reminder-driver", "WDD2050041F141414", "MB-1414");
        MainActivity main = AppDriver.signIn("reminder-driver");
        AppDriver.openDrawerItem(main, R.string.navigationTitleReminder);

        RecyclerView list = (RecyclerView) main.findViewById(R.id.reminder_recycler_view);
        List<String> titles = new ArrayList<String>();
        // Only the rows the RecyclerView has created are read; the assertion requires exactly
        // these five titles in this order.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.reminderItemTitle)).getText().toString());
        }
        assertEquals(Arrays.asList(main.getString(R.string.reminderInitialTyrePressure), main.getString(R.string.reminderInitialOilLevel),
                main.getString(R.string.reminderInitialNormalTyres), main.getString(R.string.reminderInitialGeneralInspection),
                main.getString(R.string.reminderInitialSnowTyres)), titles);

        // the default reminders are off; switched on, the reminder's notification is scheduled and comes at its time
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // No alarm is scheduled while all default reminders are off.
        assertNull(alarms.getNextScheduledAlarm());
        // Switching the first reminder on schedules an alarm; sending its PendingIntent right away
        // has the effect of the alarm firing, and idling lets the notification be posted.
        list.getChildAt(0).findViewById(R.id.reminderItemEnabled).performClick();
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's title is the first reminder's title.
        assertEquals(titles.get(0), shadowOf(shown).getContentTitle());

        // in its detail, the reminder's date, interval and first and second reminder are picked in the dialogs of their fields
        list.getChildAt(0).performClick();
        // Lets the click's navigation to the detail run before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Tomorrow at 9:15, built from today's date, so the picked time lies in the future
        // whenever the test runs.
        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 15);
        main.findViewById(R.id.reminderDetailEditDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time dialog, so the latest dialog after this idle is the
        // TimePickerDialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected values are built from the same string resources as the rows that pick()
        // searches by text, so both must format the same way, including the day counts 2 and 3.
        List<String> picked = Arrays.asList(main.getString(R.string.reminderDetailRepeatIntervallAnnual),
                main.getString(R.string.reminderDetailReminderIntervallDays, "2"), main.getString(R.string.reminderDetailReminderIntervallDays, "3"));
        pick(main, R.id.reminderDetailEditRecurrence, picked.get(0));
        pick(main, R.id.reminderDetailEditFirstReminder, picked.get(1));
        pick(main, R.id.reminderDetailEditSecondReminder, picked.get(2));
        // Back leaves the detail; the list row must then show the new date.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Found again after the navigation instead of reusing the earlier reference.
        list = (RecyclerView) main.findViewById(R.id.reminder_recycler_view);
        // The row joins the date in DEFAULT style and the time in HOUR_MINUTE style through the
        // reminderDetailTimeValue string.
        assertEquals(main.getString(R.string.reminderDetailTimeValue, DateUtils.formatDate(main, tomorrow.getTime(), DateUtils.DateStyle.DEFAULT),
                DateUtils.formatDate(main, tomorrow.getTime(), DateUtils.DateStyle.HOUR_MINUTE)),
                ((TextView) list.getChildAt(0).findViewById(R.id.reminderItemDate)).getText().toString());
        // Opening the detail again shows whether the three picks were kept.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, Arrays.asList(field(main, R.id.reminderDetailEditRecurrence), field(main, R.id.reminderDetailEditFirstReminder),
                field(main, R.id.reminderDetailEditSecondReminder)));
    }

    /** Taps the field of the reminder's detail and, in the list of values that it opens, the value of the given text. */
    private static void pick(MainActivity main, int field, String value) {
        main.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The value dialog's list is found under the id country_recycler_view.
        RecyclerView values = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.country_recycler_view);
        // Without a measure and layout pass the dialog's list has no rows; rows outside 720 by
        // 2560 pixels are not created and so cannot be picked.
        values.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        values.layout(0, 0, 720, 2560);
        for (int i = 0; i < values.getChildCount(); i++) {
            View row = values.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.btnReminderValue);
            // contentEquals compares the String to the CharSequence of the TextView by content.
            if (value.contentEquals(text.getText())) {
                // a finger's tap on the value's text
                float x = text.getLeft() + text.getWidth() / 2f;
                float y = text.getTop() + text.getHeight() / 2f;
                // DOWN and then UP at the same point and time reach the row as a tap on the
                // value's text.
                long now = SystemClock.uptimeMillis();
                row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no laid-out row shows the requested text.
        throw new AssertionError("no value " + value);
    }

    /**
     * Reads a detail field's text as a String, in the same form as the picked values it is
     * compared with.
     */
    private static String field(MainActivity main, int id) {
        return ((EditTextView) main.findViewById(id)).getText();
    }
}
