package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

final class BClosure5 implements View.OnClickListener {
    final CarlocatorFragment fragment;

    BClosure5(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.poi != null) {
            com.ixtatia.mbfa.android.ui.common.utils.IntentUtils.startNavigation(this.fragment.getActivity(), this.fragment.poi.latitude.doubleValue(), this.fragment.poi.longitude.doubleValue(), "mode=w");
        }
    }
}
