package com.ixtatia.mbfa.android.ui.trip;

import android.view.View;

/**
 * Opens the date picker for the start of the search's date range.
 */
final class FromDateClickListener implements View.OnClickListener {
    final TripListFragment fragment;

    FromDateClickListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the from view, the current fromTime and true; ToDateClickListener passes false
        // for the end.
        TripListFragment.access$7500(fragment, fragment.fromDateView, fragment.fromTime, true);
    }
}
