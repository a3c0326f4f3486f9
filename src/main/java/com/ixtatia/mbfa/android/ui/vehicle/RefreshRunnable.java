/*
 * Rebuilds the parking items of the fragment's shared adapter and then reposts itself on the
 * fragment's handler. The fragment's refreshDelay field carries state between runs and picks the
 * next delay.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import com.ixtatia.mbfa.android.ui.common.utils.IntervalUtils;
import com.ixtatia.mbfa.android.ui.vehicle.updater.ParkingValueUpdater;

final class RefreshRunnable implements Runnable {

    final VehicleValuesFragment fragment;
    RefreshRunnable(VehicleValuesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) {
            fragment.parkingValueUpdater.buildItems(fragment.adapter);
            // A delay of -1, set by restartRefresh, marks the first run, so the next run comes
            // after one second. After that, a diffTime of 0 gives thirty seconds, and any other
            // diffTime goes to IntervalUtils.
            if (fragment.refreshDelay == -1) {
                fragment.refreshDelay = 1000;
            } else if (((ParkingValueUpdater) fragment.parkingValueUpdater).diffTime == 0) {
                fragment.refreshDelay = 30000;
            } else {
                fragment.refreshDelay = IntervalUtils.getUpdateInterval(((ParkingValueUpdater) fragment.parkingValueUpdater).diffTime);
            }
            // Removing before posting keeps at most one pending run in the queue.
            fragment.handler.removeCallbacks(this);
            fragment.handler.postDelayed(this, fragment.refreshDelay);
        }
    }

}
