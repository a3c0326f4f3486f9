/*
 * Keeps the tabs of a radio group mutually exclusive: when the group reports a new checked id,
 * each child toggle is checked only if its id matches that id.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.widget.RadioGroup;
import android.widget.ToggleButton;

/**
 * Keeps one of the tabs (All, Business, Private) checked.
 */
final class TripTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final TripListFragment fragment;

    TripTabCheckedListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the group must be a ToggleButton, or this cast throws
            // ClassCastException.
            final ToggleButton tab = (ToggleButton) group.getChildAt(i);
            tab.setChecked(tab.getId() == checkedId);
        }
    }
}
