/*
 * Ends the location wait of a CreatePoiNoUiTask when its timeout fires. It stops updates and
 * disconnects the client, then writes the best rejected fix held by the task and reports success.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.location.ApiClientHelper;
import com.google.android.gms.location.LocationServices;

/**
 * A runnable which removes upcoming location updates.
 */
final class LocationTimeoutRunnable implements Runnable {

    private final CreatePoiNoUiTask owner;

    LocationTimeoutRunnable(final CreatePoiNoUiTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new StringBuilder().append(CreatePoiNoUiTask.LOG_TAG).append("onConnected.run# no valid location was found. remove updates.");

        // Runs on the scheduler thread and uses the task's own client and listener registration.
        LocationServices.FusedLocationApi.removeLocationUpdates(owner.googleApiClient, owner);
        ApiClientHelper.disconnect(owner.googleApiClient);

        new StringBuilder().append(CreatePoiNoUiTask.LOG_TAG)
                .append("onConnected.run# no valid location found, use lastNonValidLocation=").append(owner.lessAccurateLocation);

        // update poi with current info:
        owner.updatePoiLocation(owner.lessAccurateLocation);

        // call callback
        owner.notifySuccess();
    }
}
