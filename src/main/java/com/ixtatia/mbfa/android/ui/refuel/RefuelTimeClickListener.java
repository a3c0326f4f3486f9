/*
 * Opens a time picker preset to the refuel entry's time, or to the current time when the fragment
 * has no entry or the entry has no date.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import android.app.FragmentTransaction;
import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.TimePickerFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class RefuelTimeClickListener implements View.OnClickListener {
    final RefuelDetailFragment fragment;

    RefuelTimeClickListener(RefuelDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        final Calendar calendar = GregorianCalendar.getInstance();
        if (this.fragment.entry != null && this.fragment.entry.date != null) {
            calendar.setTime(this.fragment.entry.date);
        } else {
            calendar.setTime(new Date());
        }
        // Calendar field 11 is HOUR_OF_DAY (0 to 23) and 12 is MINUTE, so an entry at 18:05 opens
        // the picker at 18 and 5.
        int hourOfDay = calendar.get(11);
        int minute = calendar.get(12);
        // RefuelTimeListener receives this listener and the same calendar, which still holds the
        // entry's date.
        TimePickerFragment timePicker = TimePickerFragment.newInstance(this.fragment.getResources().getString(R.string
                .refuelDetailsTime), hourOfDay, minute, new RefuelTimeListener(this, calendar));
        FragmentTransaction transaction = this.fragment.getActivity().getFragmentManager().beginTransaction();
        // The dialog is shown through a new transaction with no fragment tag.
        timePicker.show(transaction, (String) null);
    }
}
