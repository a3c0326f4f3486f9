package com.ixtatia.mbfa.android.ui.trip;

import android.view.View;

/**
 * Opens the date picker for the end of the search's date range.
 */
final class ToDateClickListener implements View.OnClickListener {
    final TripListFragment fragment;

    ToDateClickListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the to view, the current toTime and false, which marks the end of the range.
        TripListFragment.access$7500(fragment, fragment.toDateView, fragment.toTime, false);
    }
}
