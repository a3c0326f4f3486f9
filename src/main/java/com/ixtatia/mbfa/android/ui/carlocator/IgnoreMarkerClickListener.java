/*
 * Swallows every marker tap on the map. Returning true marks the event as handled, so Google Maps
 * skips its default centring and info-window behaviour.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class IgnoreMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final CarlocatorFragment fragment;

    IgnoreMarkerClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        return true;
    }
}
