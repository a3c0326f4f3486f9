package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.search.SearchListener;

final class BClosure8 implements SearchListener {
    final CarlocatorFragment fragment;

    BClosure8(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQueryChanged(final String text) {
        if (this.fragment.poi != null && !text.equals(this.fragment.poi.notice)) {
            this.fragment.carlocatorService.updatePoiLabel(this.fragment.poi.id, text);
        }
    }
}
