/*
 * Applies a chosen hour and minute to the calendar shared with RefuelTimeClickListener, keeping
 * its day, month and year. It copies the result into the fragment's entry date when there is an
 * entry, and always shows the new time in the time field.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import com.ixtatia.mbfa.android.ui.common.dialog.ResizeListener;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;

import java.util.Calendar;

/** Resize listener */
final class RefuelTimeListener implements ResizeListener {

    final RefuelTimeClickListener outer;
    final Calendar calendar;
    
    RefuelTimeListener(RefuelTimeClickListener refuelDetailFragment, Calendar calendar1) {
        outer = refuelDetailFragment;
        calendar = calendar1;
    }
    
    @Override
    public void onResize(int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        if (outer.fragment.entry != null) {
            outer.fragment.entry.date = calendar.getTime();
        }
        outer.fragment.timeView.setText(DateUtils.formatDate(outer.fragment.getActivity(), calendar.getTime(), DateUtils.DateStyle.HOUR_MINUTE));
    }
}
