/*
 * Opens a time picker for the reminder end time, filled with the best known hour and minute, and
 * passes the picked time to ReminderTimeListener. If the point of interest has an end time, it
 * overwrites the fragment's reminderHour and reminderMinute. A field still at -1 falls back to the
 * current clock time.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.TimePickerFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class ReminderTimeClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    ReminderTimeClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.poi != null && this.fragment.poi.endTime != null) {
            final Calendar instance = GregorianCalendar.getInstance();
            instance.setTime(this.fragment.poi.endTime);
            // Calendar fields 11 and 12 are HOUR_OF_DAY (0 to 23) and MINUTE.
            this.fragment.reminderHour = instance.get(11);
            this.fragment.reminderMinute = instance.get(12);
        }
        int reminderHour;
        if (this.fragment.reminderHour != -1) {
            reminderHour = this.fragment.reminderHour;
        }
        else {
            // The hour and the minute fall back separately, so a set hour with an unset minute
            // mixes the stored hour with the current minute.
            reminderHour = GregorianCalendar.getInstance().get(11);
        }
        int n;
        if (this.fragment.reminderMinute != -1) {
            n = this.fragment.reminderMinute;
        }
        else {
            n = GregorianCalendar.getInstance().get(12);
        }
        // The title string labels the picker, and the nested listener gets this click listener so
        // it can reach the fragment.
        this.fragment.timePickerDialog = TimePickerFragment.newInstance(this.fragment.getResources().getString(R.string.carlocatorTextParkingTimeUntil), reminderHour, n, new ReminderTimeListener(this));
        this.fragment.timePickerDialog.show(this.fragment.getActivity().getFragmentManager().beginTransaction(), null);
    }
}
