package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.ViewTreeObserver;

final class BClosure12 implements ViewTreeObserver.OnGlobalLayoutListener {
    final CarlocatorFragment fragment;

    BClosure12(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        this.fragment.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.fragment.scrollView.scrollTo(0, this.fragment.scrollPosition);
    }
}
