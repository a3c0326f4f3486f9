/*
 * Passes a long press on the map, with its coordinates, to the fragment through access$8800. This
 * happens only while the map controller's interactionEnabled flag is set; otherwise the press is
 * ignored.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class MapLongClickListener implements GoogleMap.OnMapLongClickListener {
    final CarlocatorFragment fragment;

    MapLongClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMapLongClick(final LatLng latLng) {
        if (this.fragment.mapController.interactionEnabled) {
            CarlocatorFragment.access$8800(this.fragment, latLng);
        }
    }
}
