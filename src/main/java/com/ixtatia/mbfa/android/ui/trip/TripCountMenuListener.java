package com.ixtatia.mbfa.android.ui.trip;

import android.app.Activity;

/**
 * Updates the options menu (export, edit, search) when the number of listed trips changes.
 */
final class TripCountMenuListener implements TripCountListener {
    final TripListFragment fragment;

    TripCountMenuListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The count itself is ignored; any change redraws the menu.
     */
    @Override
    public void onCountChanged(int newCount) {
        final Activity activity = fragment.getActivity();
        // Skipped when the fragment is detached.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
