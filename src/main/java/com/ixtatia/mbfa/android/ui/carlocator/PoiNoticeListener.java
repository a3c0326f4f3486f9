/*
 * Saves edits to the point-of-interest notice. Each query change is written through
 * carlocatorService.updatePoiLabel, unless there is no point of interest or the text equals the
 * current notice.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.search.SearchListener;

final class PoiNoticeListener implements SearchListener {
    final CarlocatorFragment fragment;

    PoiNoticeListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQueryChanged(final String text) {
        if (this.fragment.poi != null && !text.equals(this.fragment.poi.notice)) {
            this.fragment.carlocatorService.updatePoiLabel(this.fragment.poi.id, text);
        }
    }
}
