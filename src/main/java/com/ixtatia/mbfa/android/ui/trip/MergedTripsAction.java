package com.ixtatia.mbfa.android.ui.trip;

import rx.functions.Action1;

/**
 * Ends the selection once the selected trips are merged.
 */
final class MergedTripsAction implements Action1 {
    final TripListFragment fragment;

    MergedTripsAction(TripListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The response itself is ignored.
     */
    @Override
    public void call(Object response) {
        TripListFragment.access$10500(fragment);
        // The selection ends only after the merge has returned.
        fragment.adapter.finishActionMode();
    }
}
