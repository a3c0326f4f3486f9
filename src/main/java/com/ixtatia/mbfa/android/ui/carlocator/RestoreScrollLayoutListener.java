/*
 * Restores the saved scroll position once, after the next layout pass. The listener unregisters
 * itself first, so later layouts do not reset the scroll again.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.ViewTreeObserver;

final class RestoreScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CarlocatorFragment fragment;

    RestoreScrollLayoutListener(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        this.fragment.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.fragment.scrollView.scrollTo(0, this.fragment.scrollPosition);
    }
}
