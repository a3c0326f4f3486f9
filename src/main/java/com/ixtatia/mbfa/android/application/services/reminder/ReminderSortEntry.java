/*
 * Pairs a reminder with the date it is sorted by. compareTo orders entries by that date's
 * milliseconds, ascending, so Collections.sort puts the earliest due reminder first.
 */
package com.ixtatia.mbfa.android.application.services.reminder;

import com.ixtatia.mbfa.android.domain.reminder.ReminderVO;

import java.util.Date;

final class ReminderSortEntry implements Comparable{
    private Date date;
    ReminderVO reminder;

    @Override
    public int compareTo(Object another) {
        ReminderSortEntry other = (ReminderSortEntry)another;
		return Long.valueOf(date.getTime()).compareTo(Long.valueOf(other.date.getTime()));
    }

    public ReminderSortEntry(ReminderVO r, Date t){
        reminder = r;
        date = t;
    }
}
