/*
 * Handles a cancel tap by reloading the point of interest and running access$10700, and only then
 * refreshes the localization UI so that it reflects the reloaded state.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

final class CancelPoiClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    CancelPoiClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.loadPoi();
        CarlocatorFragment.access$10700(this.fragment);
        this.fragment.updateLocalizationUi();
    }
}
