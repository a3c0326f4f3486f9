/*
 * Tells the hosting navigation activity's navigation manager to go to its default destination.
 * TrackingStateListener posts it through UiThread.runOnMainThread, so the call runs on the main
 * thread.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

final class NavigateHomeRunnable implements Runnable {
    final TrackingStateListener owner;
    final NavigationView activity;

    NavigateHomeRunnable(final TrackingStateListener owner, final NavigationView activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.getNavigationManager().navigateToDefault();
    }
}
