/*
 * Declares the reminder operations and the two enums that describe a reminder's repeat interval
 * and its lead times. Each enum constant pairs a display string resource with a number the
 * implementation computes with: Recurrence values count months or years, and Reminder values count
 * milliseconds before the due date.
 */
package com.ixtatia.mbfa.android.application.services.reminder;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;

import java.util.Date;
import java.util.List;

public interface ReminderService {
    long  createReminder(ReminderVO entry);
    void updateReminder(ReminderVO entry);
    ReminderVO getReminder(long id);
    List<ReminderVO> getSortedReminders();
    void deleteReminders(List <Long> idList);

    /**
     * Creates the initial default reminders for a vehicle.
     * @param vin VIN of the vehicle the reminders are created for
     */
    void createInitialReminders(String vin);
    String getDisplayText(ReminderVO entry);
    boolean isTextModified (ReminderVO entry, String checkValue);
    List<Date> calculateValidDates(ReminderVO entry);
    void refreshNotifications();

    /**
     * value is a step count, not a duration. calculateRecurrenceDate adds the ANNUAL and BIANNUAL
     * values to the year and adds the value of every other non-NEVER constant to the month, so
     * SIX_MONTHLY moves a date six months and BIANNUAL moves it two years.
     */
    public enum Recurrence {
    	/**
    	 * NEVER is the only constant with value 0, and isNeverRecurring relies on that to
    	 * recognise it.
    	 */
    	NEVER(R.string.reminderDetailRepeatIntervallNever, 0),
    	MONTHLY(R.string.reminderDetailRepeatIntervallMonthly, 1),
    	TRI_MONTHLY(R.string.reminderDetailRepeatIntervallTrimonthly, 3),
    	SIX_MONTHLY(R.string.reminderDetailRepeatIntervallSixMonthly, 6),
    	ANNUAL(R.string.reminderDetailRepeatIntervallAnnual, 1),
    	BIANNUAL(R.string.reminderDetailRepeatIntervallBiannual, 2),
    	TEST_FIVE_MINUTES(R.string.testRecurrenceFiveMinutes, 1000*60*5);

    	public int text;
    	int value;
    	Recurrence(int t, int v){
    		text = t;
    		value = v;
    	}
    }

    /**
     * value is the lead time in milliseconds that is subtracted from the due date, so TWO_DAYS
     * gives 172800000. textValue is the number shown next to the singular or plural text resource.
     */
    public enum Reminder {
    	/**
    	 * WITHOUT is the only constant with value 0, which is what hasNoFirstReminder and
    	 * hasNoSecondReminder test for.
    	 */
    	WITHOUT(R.string.reminderDetailReminderIntervallNone, "", 0),
    	ONE_DAY(R.string.reminderDetailReminderIntervallDay, "1", 1000L*60*60*24),
    	TWO_DAYS(R.string.reminderDetailReminderIntervallDays, "2", 1000L*60*60*24*2),
    	THREE_DAYS(R.string.reminderDetailReminderIntervallDays, "3", 1000L*60*60*24*3),
    	FOUR_DAYS(R.string.reminderDetailReminderIntervallDays, "4", 1000L*60*60*24*4),
    	FIVE_DAYS(R.string.reminderDetailReminderIntervallDays, "5", 1000L*60*60*24*5),
    	SIX_DAYS(R.string.reminderDetailReminderIntervallDays, "6", 1000L*60*60*24*6),
    	ONE_WEEK(R.string.reminderDetailReminderIntervallWeek, "1", 1000L*60*60*24*7),
    	TWO_WEEKS(R.string.reminderDetailReminderIntervallWeeks, "2", 1000L*60*60*24*7*2),
    	THREE_WEEKS(R.string.reminderDetailReminderIntervallWeeks, "3", 1000L*60*60*24*7*3),
    	FOUR_WEEKS(R.string.reminderDetailReminderIntervallWeeks,"4", 1000L*60*60*24*7*4),

    	ONE_MINUTE(R.string.testReminderIntervalDetailMinute, "1", 1000*60),
    	TWO_MINUTES(R.string.testReminderIntervalDetailMinutes, "2", 1000*60*2);

    	public int text;
    	public String textValue;
    	long value;
    	Reminder(int t,String tv, long v){
    		text = t;
    		textValue = tv;
    		value = v;
    	}
    }
}
