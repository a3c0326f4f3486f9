package com.ixtatia.mbfa.android.application.services.reminder;

import com.ixtatia.mbfa.android.R;

public enum ReminderService$Recurrence {
	NEVER(R.string.reminderDetailRepeatIntervallNever, 0),
	MONTHLY(R.string.reminderDetailRepeatIntervallMonthly, 1),
	TRI_MONTHLY(R.string.reminderDetailRepeatIntervallTrimonthly, 3),
	SIX_MONTHLY(R.string.reminderDetailRepeatIntervallSixMonthly, 6),
	ANNUAL(R.string.reminderDetailRepeatIntervallAnnual, 1),
	BIANNUAL(R.string.reminderDetailRepeatIntervallBiannual, 2),
	TEST_FIVE_MINUTES(R.string.testRecurrenceFiveMinutes, 1000*60*5);

	public int text;
	int value;
	ReminderService$Recurrence(int t, int v){
		text = t;
		value = v;
	}
}
