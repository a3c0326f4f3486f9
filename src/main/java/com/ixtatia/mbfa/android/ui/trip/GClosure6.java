package com.ixtatia.mbfa.android.ui.trip;

import android.app.Activity;

/**
 * Updates the options menu (export, edit, search) when the number of listed trips changes.
 */
final class GClosure6 implements TripCountListener {
    final TripListFragment fragment;

    GClosure6(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCountChanged(int newCount) {
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
