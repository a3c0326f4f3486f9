/*
 * Posted by PoiChangeObserver. Reloads the point of interest, runs access$10700, and then
 * refreshes all views from the reloaded data.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

final class ReloadViewsRunnable implements Runnable {
    final PoiChangeObserver owner;

    ReloadViewsRunnable(final PoiChangeObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.loadPoi();
        CarlocatorFragment.access$10700(this.owner.fragment);
        this.owner.fragment.updateViews();
    }
}
