/*
 * When a location becomes available, refreshes the fragment's search button state. Once the
 * fragment holds a non-null location, it also clears the fragment's locationCallback field.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.location.LocationCallback;

final class LocationAvailableCallback implements LocationCallback {
    final CarlocatorFragment fragment;

    LocationAvailableCallback(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationAvailable() {
        this.fragment.updateSearchButtonState();
        if (this.fragment.location != null) {
            this.fragment.locationCallback = null;
        }
    }
}
