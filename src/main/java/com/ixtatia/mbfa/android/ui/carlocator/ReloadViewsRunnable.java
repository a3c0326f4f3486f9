package com.ixtatia.mbfa.android.ui.carlocator;

final class ReloadViewsRunnable implements Runnable {
    final BClosure7 owner;

    ReloadViewsRunnable(final BClosure7 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.loadPoi();
        CarlocatorFragment.access$10700(this.owner.fragment);
        this.owner.fragment.updateViews();
    }
}
