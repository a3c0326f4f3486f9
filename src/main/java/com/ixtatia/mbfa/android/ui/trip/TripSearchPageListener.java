/*
 * Page listener for search results: item arrivals are ignored, and reaching the last page only
 * sets the fragment's drawerSelected flag, with no options-menu refresh.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.ui.common.pagination.PageDetectorListener;

/**
 * Listens to the pages of a trip search.
 */
final class TripSearchPageListener implements PageDetectorListener {
    final TripListFragment fragment;

    TripSearchPageListener(TripListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemReceived() {
    }

    @Override
    public void onEndReached() {
        fragment.drawerSelected = true;
    }
}
