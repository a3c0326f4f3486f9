package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.View;

final class BClosure4 implements View.OnClickListener {
    final CarlocatorFragment fragment;

    BClosure4(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.openParkingImage();
    }
}
