/*
 * Handles the retrieve-address tap, which has three outcomes. If access$11300 returns false, an
 * error dialog about denied location permission is shown. Otherwise startAddressLookup is tried.
 * Only if that returns false and a location exists is a CreatePoiAndRetrieveAddressTask started
 * with that location's coordinates.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.location.Location;
import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

final class RetrieveAddressClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    RetrieveAddressClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (!CarlocatorFragment.access$11300(this.fragment)) {
            // When the dialog's activity reference is already cleared, configuration is skipped
            // and the unconfigured dialog is shown.
            final CustomDialog dialog = new CustomDialog(this.fragment.getActivity());
            (dialog.activityRef.get() != null ? dialog.configureWithTitleRes(CustomDialog.State.ERROR, R.string.commonPermissionLocationDenied) : dialog).show();
        }
        else if (!this.fragment.startAddressLookup()) {
            // The location is read into a local once, so the null check and the coordinate reads
            // use the same object.
            final Location location = this.fragment.location;
            if (location != null) {
                new CreatePoiAndRetrieveAddressTask(this.fragment.getActivity().getApplicationContext(), this.fragment, location.getLatitude(), location.getLongitude()).execute();
            }
        }
    }
}
