/*
 * Passes a tap on the parking image to the fragment's openParkingImage, ignoring which view was
 * tapped and keeping no state.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

final class ParkingImageClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    ParkingImageClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.openParkingImage();
    }
}
