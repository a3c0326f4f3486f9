package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;

/**
 * Saves the fragment's current point of interest on a tap. It records a manual-creation event, and
 * adds the point to carlocatorService if access$11300 returns false and the id is not stored yet.
 * It then writes the point's position and address, runs access$11900 and access$10700, and
 * switches to the POI localization state.
 */
final class SavePoiClickListener implements View.OnClickListener {
    final CarlocatorFragment fragment;

    SavePoiClickListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.diagnosisModel.updateFromEvent(EventConfiguration.AppEvent.POI_CREATED_MANUAL);
        if (!CarlocatorFragment.access$11300(this.fragment) && !this.fragment.carlocatorService.hasPoi(this.fragment.poi.id)) {
            this.fragment.carlocatorService.addPoi(this.fragment.poi);
        }
        // Position and address are written in every case, so an already stored point also gets the
        // current values.
        this.fragment.carlocatorService.updatePoiPosition(this.fragment.poi.id, this.fragment.poi.latitude, this.fragment.poi.longitude);
        this.fragment.carlocatorService.updatePoiAddress(this.fragment.poi.id, this.fragment.poi.addressLine, this.fragment.poi.postalCode, this.fragment.poi.city);
        CarlocatorFragment.access$11900(this.fragment);
        CarlocatorFragment.access$10700(this.fragment);
        // The state is set before updateLocalizationUi so that the refresh shows the POI view.
        this.fragment.localization = CarlocatorUIState.Localization.POI;
        this.fragment.updateLocalizationUi();
    }
}
