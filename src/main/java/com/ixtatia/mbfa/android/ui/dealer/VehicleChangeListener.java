/*
 * Reacts to a vehicle change event by moving the work to the main thread, where a runnable reloads
 * the dealer details for the new vehicle.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.setup.Vin;
import com.ixtatia.mbfa.android.ui.common.UiThread;

import roboguice.event.EventListener;

final class VehicleChangeListener implements EventListener<Vin> {

    final DealerDetailFragment fragment;

    VehicleChangeListener(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final void onEvent(final Vin aVin) {
        UiThread.runOnMainThread(new VehicleChangeRunnable(this, aVin));
    }
}
