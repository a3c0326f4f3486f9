/*
 * Serves as the object registered with the tracking service's diagnosis notifier, and checks the
 * vehicle state on each addListener call. When a vehicle is active but not idle, it posts
 * NavigateHomeRunnable to the main thread and removes itself from that notifier.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

final class TrackingStateListener implements Listenable {
    final CarlocatorFragment fragment;

    TrackingStateListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void addListener(final Listener source) {
        // Leave the screen once tracking is no longer available for the selected vehicle
        if (this.fragment.vehicleService.getActiveVehicle() != null && !this.fragment.trackingService.isVehicleIdle(this.fragment.vehicleService.getActiveVehicle())) {
            // The cast requires the hosting activity to be a NavigationView. If getActivity
            // returns null, nothing happens, not even the removal.
            final NavigationView navigationView = (NavigationView) this.fragment.getActivity();
            if (navigationView != null) {
                UiThread.runOnMainThread(new NavigateHomeRunnable(this, navigationView));
                this.fragment.trackingService.getDiagnosisState().getNotifier().removeListener(this);
            }
        }
    }
}
