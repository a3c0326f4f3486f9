/*
 * Tests the date and text rules of a ReminderServiceImpl built with only the application context,
 * its other collaborators null. calculateValidDates returns the next due date first, followed by
 * the first and second reminder dates when they are set. It returns an empty list for a one-off
 * reminder whose date has passed. The expected dates are derived from the current time inside each
 * test, so they hold on whatever day the tests run.
 */
package com.ixtatia.mbfa.android.application.services.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The rules the reminder list rests on: the next due date of a recurring reminder, its reminders, its title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderRulesTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Only the context is passed; the rules tested here run with the other four collaborators
     * null.
     */
    private final ReminderServiceImpl service = new ReminderServiceImpl(RuntimeEnvironment.getApplication(), null, null, null, null);

    @Test
    public void aPastRecurringDateMovesOnToTheFirstDateAfterNowAndAPastOneOffExpires() {
        // The expected monthly date is noon on the 15th of this month, moved one month on if that
        // moment is not after now; the start is three months earlier, so a run on the 20th expects
        // the 15th of next month.
        Calendar due = Calendar.getInstance();
        due.set(Calendar.DAY_OF_MONTH, 15);
        due.set(Calendar.HOUR_OF_DAY, 12);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        Calendar start = (Calendar) due.clone();
        start.add(Calendar.MONTH, -3);
        if (!due.getTime().after(new Date())) {
            due.add(Calendar.MONTH, 1);
        }

        List<Date> monthly = service.calculateValidDates(reminder(start.getTime(), ReminderService.Recurrence.MONTHLY));
        assertEquals(due.getTime(), monthly.get(0));

        // With the start moved back another year, nextYear steps forward a year at a time until it
        // passes now, which gives the first annual date after now.
        start.add(Calendar.YEAR, -1);
        Calendar nextYear = (Calendar) start.clone();
        while (!nextYear.getTime().after(new Date())) {
            nextYear.add(Calendar.YEAR, 1);
        }
        assertEquals(nextYear.getTime(), service.calculateValidDates(reminder(start.getTime(), ReminderService.Recurrence.ANNUAL)).get(0));

        // The same past start with no recurrence yields no dates at all.
        assertTrue(service.calculateValidDates(reminder(start.getTime(), ReminderService.Recurrence.NEVER)).isEmpty());
    }

    @Test
    public void theFirstAndSecondReminderComeTheirIntervalBeforeTheDueDate() {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 30);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        ReminderVO entry = reminder(due.getTime(), ReminderService.Recurrence.NEVER);
        entry.firstReminder = ReminderService.Reminder.ONE_DAY;
        entry.secondReminder = ReminderService.Reminder.ONE_WEEK;

        long time = due.getTimeInMillis();
        // The order is the due date, then the first reminder one day before, then the second one
        // week before: for due time T, [T, T − 1 day, T − 7 days].
        assertEquals(Arrays.asList(new Date(time), new Date(time - DAY), new Date(time - 7 * DAY)), service.calculateValidDates(entry));
    }

    @Test
    public void aDefaultReminderIsTitledByItsKeyUntilTheUserRetitlesIt() {
        ReminderVO entry = reminder(new Date(), ReminderService.Recurrence.MONTHLY);
        entry.titleKey = "reminderInitialOilLevel";

        // With only titleKey set, the display text is the string the key resolves to; text equal
        // to it counts as unmodified, and any other text counts as modified.
        assertEquals("Check oil level", service.getDisplayText(entry));
        assertFalse(service.isTextModified(entry, "Check oil level"));
        assertTrue(service.isTextModified(entry, "Oil"));

        // A title set on the entry takes precedence over the key's text.
        entry.title = "Oil";
        assertEquals("Oil", service.getDisplayText(entry));
    }

    private static ReminderVO reminder(Date date, ReminderService.Recurrence recurrence) {
        // Both reminders are WITHOUT and the vehicle id is 1; the title is the empty string, which
        // getDisplayText treats as no title when a titleKey is present.
        return new ReminderVO("", "", date, recurrence, ReminderService.Reminder.WITHOUT, ReminderService.Reminder.WITHOUT, null, true, 1);
    }
}
