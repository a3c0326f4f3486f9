package com.ixtatia.mbfa.android.ui.trip;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Checks the clicked tab and searches the trips of its category for the text in the search view.
 */
final class TripTabClickListener implements View.OnClickListener {
    final TripListFragment fragment;

    TripTabClickListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton flips itself on click, so it is set checked again; clicking the checked
        // tab keeps it checked.
        fragment.tabGroup.check(v.getId());
        ((ToggleButton) v).setChecked(true);
        // The list is emptied and searched again for the new tab with the current query.
        fragment.adapter.clearItems();
        TripListFragment.access$8700(fragment, fragment.searchView.getQuery().toString());
    }
}
