/*
 * Starts navigation through IntentUtils to the point of interest's latitude and longitude, with
 * the mode string "mode=w". When the fragment has no point of interest, the tap does nothing.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

final class NavigateToPoiClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    NavigateToPoiClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.poi != null) {
            com.ixtatia.mbfa.android.ui.common.utils.IntentUtils.startNavigation(this.fragment.getActivity(), this.fragment.poi.latitude.doubleValue(), this.fragment.poi.longitude.doubleValue(), "mode=w");
        }
    }
}
