package com.ixtatia.mbfa.android.ui.refuel;

import com.ixtatia.mbfa.android.ui.common.dialog.ResizeListener;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;

import java.util.Calendar;

/** Resize listener */
final class RefuelDetailFragmentClosure9x1 implements ResizeListener {

    final RefuelDetailFragmentClosure9 outer;
    final Calendar calendar;
    
    RefuelDetailFragmentClosure9x1(RefuelDetailFragmentClosure9 refuelDetailFragment, Calendar calendar1) {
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
