/*
 * On an active-vehicle event, empties the trip adapter, clears drawerSelected and sets up the
 * fragment's listeners again; it does nothing while the adapter or the fragment's view is absent.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.domain.setup.Vin;

import roboguice.event.EventListener;

/**
 * Loads the trips of the vehicle that became the active one.
 */
final class ActiveVinChangeListener implements EventListener<Vin> {
    final TripListFragment fragment;

    ActiveVinChangeListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Vin vin) {
        if (fragment.adapter != null && fragment.getView() != null) {
            fragment.adapter.clearItems();
            fragment.drawerSelected = false;
            fragment.setupListeners();
        }
    }
}
