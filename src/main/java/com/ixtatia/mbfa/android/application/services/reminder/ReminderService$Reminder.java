package com.ixtatia.mbfa.android.application.services.reminder;

import com.ixtatia.mbfa.android.R;

public enum ReminderService$Reminder {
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
	ReminderService$Reminder(int t,String tv, long v){
		text = t;
		textValue = tv;
		value = v;
	}
}
