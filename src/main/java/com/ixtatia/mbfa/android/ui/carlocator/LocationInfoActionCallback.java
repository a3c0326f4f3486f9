/*
 * Answers the location info action by showing the shared location-inaccurate dialog over the
 * fragment's current activity, and keeps no state of its own.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.utils.InfoDialogs;

final class LocationInfoActionCallback implements ActionCallback {
    final CarlocatorFragment fragment;

    LocationInfoActionCallback(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        InfoDialogs.showLocationInaccurateDialog(this.fragment.getActivity());
    }
}
