package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.utils.InfoDialogs;

final class BClosure21 implements ActionCallback {
    final CarlocatorFragment fragment;

    BClosure21(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        InfoDialogs.showLocationInaccurateDialog(this.fragment.getActivity());
    }
}
