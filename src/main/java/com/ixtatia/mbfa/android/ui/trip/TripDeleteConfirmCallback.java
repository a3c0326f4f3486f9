/*
 * Runs when the user confirms the delete dialog. It turns the same dialog into a progress dialog
 * and starts deleting the adapter's keyed trips for the active vin. DeletedTripsAction receives
 * the deleted ids and dismisses the dialog.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;

final class TripDeleteConfirmCallback extends DialogCallback {
    final TripSelectionModeCallback outer;
    final CustomDialog dialog;

    TripDeleteConfirmCallback(TripSelectionModeCallback outer1, CustomDialog customDialog) {
        outer = outer1;
        dialog = customDialog;
    }

    public void onConfirmed() {
        dialog.titleResId = -1;
        // The title and cancel settings are reset before the dialog is reconfigured, so that
        // nothing from the confirmation step carries over into the progress state.
        dialog.showCancelButton = false;
        dialog.configureWithTitleRes(CustomDialog.State.PROGRESS, R.string.logBookTextDeleteTripsProgress);
        dialog.show();
        // The subscription is kept in the fragment's deleteSubscription so that onPause can cancel
        // a deletion that is still running.
        outer.fragment.deleteSubscription = outer.fragment.tripRepository.deleteTrips(outer.fragment.vehicleService.getActiveVin(), outer.fragment.adapter.getKeys()).subscribe(new DeletedTripsAction(this));
    }
}
