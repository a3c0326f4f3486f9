/*
 * Runs after a vehicle change and reloads the dealer details with the fragment's own arguments;
 * the event's VIN is only appended to a string and is not passed to the reload.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.setup.Vin;

final class VehicleChangeRunnable implements Runnable {

    final VehicleChangeListener owner;
    final Vin event;

    VehicleChangeRunnable(final VehicleChangeListener pOwner, final Vin pEvent) {
        owner = pOwner;
        event = pEvent;
    }

    @Override
    public final void run() {
        new StringBuilder().append("current vehicle was changed to vin=").append(event.vin);
        owner.fragment.loadDealerDetails(owner.fragment.getArguments());
    }
}
