/*
 * Page listener for the full trip list: item arrivals are ignored, and reaching the end sets the
 * fragment's drawerSelected flag and posts an options-menu refresh to the given handler.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.app.Activity;
import android.os.Handler;

import com.ixtatia.mbfa.android.ui.common.pagination.PageDetectorListener;

/**
 * Listens to the pages of all trips: once the last page is loaded the options menu is updated.
 */
final class AllTripsPageListener implements PageDetectorListener {
    final TripListFragment fragment;
    final Handler handler;

    AllTripsPageListener(TripListFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void onItemReceived() {
    }

    @Override
    public void onEndReached() {
        fragment.drawerSelected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The activity is read inside the posted runnable because the fragment may be
                // detached by the time it runs; the refresh is then skipped.
                final Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
            }
        });
    }
}
