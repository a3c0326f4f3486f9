/*
 * Consumes marker taps on the dealer map: returning true marks each click as handled, so the map
 * skips its default reaction to a marker tap.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements OnMarkerClickListener {

    final DealerDetailFragment fragment;

    MarkerClickListener(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        return true;
    }
}
