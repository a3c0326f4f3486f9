package com.ixtatia.mbfa.android.ui.trip;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Takes the day picked for the start or the end of the search's date range and searches again for the text in the
 * search view.
 */
final class SearchDateSetListener implements DatePickerDialog.OnDateSetListener {
    final TripListFragment fragment;
    final TextView dateView;
    final boolean fromDate;

    SearchDateSetListener(TripListFragment fragment, TextView dateView, boolean fromDate) {
        this.fragment = fragment;
        this.dateView = dateView;
        this.fromDate = fromDate;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Calendar.set keeps the current time of day, so fromTime and toTime carry the moment of
        // picking, not midnight.
        final Calendar calendar = Calendar.getInstance();
        // month is zero-based, as DatePicker delivers it and Calendar expects it.
        calendar.set(year, month, dayOfMonth);
        if (fromDate) {
            fragment.fromTime = calendar.getTimeInMillis();
        } else {
            fragment.toTime = calendar.getTimeInMillis();
        }
        fragment.setDateText(calendar.getTime(), dateView);
        // The list is emptied before searching again with the range just set.
        fragment.adapter.clearItems();
        TripListFragment.access$8700(fragment, fragment.searchView.getQuery().toString());
    }
}
